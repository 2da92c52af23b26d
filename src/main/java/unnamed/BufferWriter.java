/*
 * Puts fixed-size fields into a ByteBuffer at its position, in the buffer's byte order, narrowing
 * each value by a cast.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Big-endian box fields: UInt8, UInt16, UInt32 and 16.16 fixed point. */
public class BufferWriter {

    public static void writeUInt8(ByteBuffer buffer, int value) {
        buffer.put((byte) value);
    }

    public static void writeUInt16(ByteBuffer buffer, int value) {
        buffer.putShort((short) value);
    }

    public static void writeUInt32(ByteBuffer buffer, long value) {
        buffer.putInt((int) value);
    }

    public static void writeFixedPoint1616(ByteBuffer buffer, double value) {
        // 1.5 becomes 1.5 * 65536 = 98304 (0x00018000); the cast drops any fraction below 1/65536.
        buffer.putInt((int) (value * 65536));
    }
}
