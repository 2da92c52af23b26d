/*
 * Gives each AMF0 value kind its one-byte marker, which the codec writes and compares as an int.
 */
package unnamed;

/** The AMF0 type markers. */
public enum AmfType {
    NUMBER(0x00), BOOLEAN(0x01), STRING(0x02), OBJECT(0x03), NULL(0x05), UNDEFINED(0x06), ECMA_MAP(0x08),
    OBJECT_END(0x09), STRICT_ARRAY(0x0A);

    public final int value;

    AmfType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
