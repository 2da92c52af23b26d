/*
 * Packs values of any bit width, most significant bit first, into a ByteBuffer starting at its
 * position at construction. After each write, the buffer position sits just past the last byte
 * touched.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BitWriter {
    public ByteBuffer buffer;
    public int bitOffset = 0;
    public int startPosition;

    public BitWriter(ByteBuffer buffer) {
        this.buffer = buffer;
        startPosition = buffer.position();
    }

    public void writeBits(int data, int bitCount) {
        int spaceRemaining = 8 - bitOffset % 8;
        if (bitCount<= spaceRemaining) {
            int current = buffer.get(startPosition + bitOffset / 8);
            if (current < 0) {
                current += 256;
            }
            // Adds into the existing byte, so bits not yet written must be zero.
            int sum = current + (data << (spaceRemaining - bitCount));
            if (sum>127) {
                sum -= 256;
            }
            buffer.put(startPosition + bitOffset / 8, (byte)sum);
            bitOffset += bitCount;
        } else {
            // A field that crosses a byte boundary is split: its high bits fill this byte and its
            // low bits recurse. E.g. 5 bits with 3 free writes data>>2, then data&3.
            int initialRemaining = bitCount - spaceRemaining;
            int initialCount = data >> initialRemaining;
            writeBits(initialCount, spaceRemaining);

            int remaining = data & ((1 << initialRemaining) - 1);
            writeBits(remaining, initialRemaining);
        }
        ((Buffer) buffer).position(startPosition + bitOffset / 8 + (bitOffset % 8 > 0 ? 1 : 0));
    }
}
