/*
 * Reads and writes AMF0 data as a one-byte type marker followed by its payload, with multi-byte
 * numbers in big-endian order. A string is a 16-bit unsigned byte length and then UTF-8 bytes; as
 * a value it has the STRING marker first, while a key has no marker. readValue consumes the
 * marker, picks the holder for it and then lets that holder read only the payload. The size
 * methods count exactly the bytes that the matching write methods produce.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** AMF0 encoding: strings (a key has no marker) and the values of a data message. */
public class Amf0Codec {

    /**
     * For a value the leading marker byte is read and thrown away unchecked; the length is
     * unsigned, so a string holds at most 65535 bytes.
     */
    public static String readString(InputStream in, boolean isKey) throws IOException {
        DataInputStream data = new DataInputStream(in);
        if (!isKey) {
            data.readUnsignedByte();
        }
        byte[] bytes = new byte[data.readUnsignedShort()];
        data.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Counts UTF-8 bytes, not characters: "abc" as a value is 1 + 2 + 3 = 6 bytes, and as a key it
     * is 5.
     */
    public static int sizeOf(String s, boolean isKey) {
        return (isKey ? 0 : 1) + 2 + s.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Writes the same layout that readString reads: the marker for values only, then the length,
     * then the bytes.
     */
    public static void writeString(OutputStream out, String s, boolean isKey) throws IOException {
        if (!isKey) {
            out.write(AmfType.STRING.getValue());
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        new DataOutputStream(out).writeShort(bytes.length);
        out.write(bytes);
    }

    /** The next value: its marker, then its payload. */
    public static AmfValue readValue(InputStream in) throws IOException {
        // At end of stream read() returns -1, which matches no marker, so it ends in the
        // IOException below.
        int marker = in.read();
        AmfValue value;
        if (marker == AmfType.UNDEFINED.getValue()) {
            value = new UndefinedValue();
        } else if (marker == AmfType.NUMBER.getValue() || marker == AmfType.BOOLEAN.getValue()
                || marker == AmfType.STRING.getValue() || marker == AmfType.NULL.getValue()) {
            value = new Value(marker);
        } else {
            throw new IOException("Unsupported AMF0 type " + marker);
        }
        // The marker is already consumed here, so read takes only the payload; a null value has
        // none.
        value.read(in);
        return value;
    }

    /** A number, boolean, string or null. */
    public static class Value implements AmfValue {
        /**
         * Holds the AMF0 marker value from AmfType.
         */
        public int type;
        public Object value;

        public Value(int type) {
            this.type = type;
        }

        /**
         * Infers the marker from the Java type: null gives NULL, a String STRING, a Boolean
         * BOOLEAN, and anything else NUMBER, so that other value must be a Number for write to
         * cast it.
         */
        public Value(Object value) {
            this.value = value;
            type = value == null ? AmfType.NULL.getValue() : value instanceof String ? AmfType.STRING.getValue()
                    : value instanceof Boolean ? AmfType.BOOLEAN.getValue() : AmfType.NUMBER.getValue();
        }

        @Override
        public void write(OutputStream out) throws IOException {
            // writeString writes the STRING marker itself, so this branch returns before the
            // generic marker write.
            if (type == AmfType.STRING.getValue()) {
                writeString(out, (String) value, false);
                return;
            }
            // For NULL the marker is the whole encoding.
            out.write(type);
            if (type == AmfType.NUMBER.getValue()) {
                new DataOutputStream(out).writeDouble(((Number) value).doubleValue());
            } else if (type == AmfType.BOOLEAN.getValue()) {
                out.write((Boolean) value ? 1 : 0);
            }
        }

        @Override
        public void read(InputStream in) throws IOException {
            DataInputStream data = new DataInputStream(in);
            if (type == AmfType.NUMBER.getValue()) {
                value = data.readDouble();
            } else if (type == AmfType.BOOLEAN.getValue()) {
                // Any nonzero byte reads as true.
                value = data.readUnsignedByte() != 0;
            } else if (type == AmfType.STRING.getValue()) {
                byte[] bytes = new byte[data.readUnsignedShort()];
                data.readFully(bytes);
                value = new String(bytes, StandardCharsets.UTF_8);
            }
        }

        @Override
        public int getSize() {
            if (type == AmfType.STRING.getValue()) {
                return sizeOf((String) value, false);
            }
            // Marker plus payload: a number is 1 + 8 = 9, a boolean 1 + 1 = 2, and null or any
            // other marker 1.
            return type == AmfType.NUMBER.getValue() ? 9 : type == AmfType.BOOLEAN.getValue() ? 2 : 1;
        }
    }
}
