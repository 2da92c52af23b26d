package unnamed;

import java.nio.charset.StandardCharsets;

/** Reads protobuf wire data; a truncated or malformed input throws IllegalStateException. */
public class CodedInput {
    public final byte[] data;
    public int position;

    public CodedInput(byte[] data) {
        this.data = data;
    }

    public static CodedInput newInstance(byte[] data) {
        return new CodedInput(data);
    }

    /** The next field's tag, or 0 at the end of the input. */
    public int readTag() {
        return position >= data.length ? 0 : (int) readVarint();
    }

    public int readInt32() {
        return (int) readVarint();
    }

    public String readString() {
        int length = (int) readVarint();
        String s = new String(data, position, checked(length), StandardCharsets.UTF_8);
        position += length;
        return s;
    }

    /** Skips the field of the tag; false when the tag ends a group. */
    public boolean skipField(int tag) {
        switch (tag & 7) {
            case 0:
                readVarint();
                return true;
            case 1:
                position += checked(8);
                return true;
            case 2:
                int length = (int) readVarint();
                position += checked(length);
                return true;
            case 3:
                int inner;
                while ((inner = readTag()) != 0 && skipField(inner)) {
                    // skip the group's fields up to its end
                }
                return true;
            case 4:
                return false;
            case 5:
                position += checked(4);
                return true;
            default:
                throw new IllegalStateException("Invalid wire type in tag " + tag);
        }
    }

    public long readVarint() {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            checked(1);
            byte b = data[position++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("Malformed varint");
    }

    int checked(int length) {
        if (length < 0 || position + length > data.length) {
            throw new IllegalStateException("Truncated message");
        }
        return length;
    }
}
