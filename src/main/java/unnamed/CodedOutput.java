/*
 * Writes protobuf fields to a stream, each tag being the field number shifted left three bits and
 * combined with the wire type, 0 for varints and 2 for length-delimited strings. The static
 * compute methods return the byte counts the matching write methods produce, so a message can be
 * sized before it is written.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes protobuf wire data: tags, varints and length-delimited strings. */
public class CodedOutput {
    public final OutputStream out;

    public CodedOutput(OutputStream out) {
        this.out = out;
    }

    public void writeInt32(int field, int value) throws IOException {
        writeVarint(field << 3);
        // The int widens to a long with its sign, so a negative value takes ten bytes.
        writeVarint(value);
    }

    public void writeString(int field, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarint(field << 3 | 2);
        writeVarint(bytes.length);
        out.write(bytes);
    }

    /** A negative int is written as its ten-byte sign extension, as protobuf does. */
    public void writeVarint(long value) throws IOException {
        // Seven bits go out per byte, lowest first, with the high bit set while more follow: 300
        // is written as 0xAC then 0x02.
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7f) | 0x80);
            // The unsigned shift clears the sign bits, so a negative value also ends, after ten
            // bytes.
            value >>>= 7;
        }
        out.write((int) value);
    }

    public static int computeInt32Size(int field, int value) {
        return varintSize(field << 3) + varintSize(value);
    }

    public static int computeStringSize(int field, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return varintSize(field << 3 | 2) + varintSize(length) + length;
    }

    /**
     * Counts bytes by the same loop as writeVarint: 300 needs 2, and -1 needs 10.
     */
    static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }
}
