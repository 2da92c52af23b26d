/*
 * Writes a box as a 32-bit size, its four type characters and then the subclass's content. A
 * subclass builds that content from writeHeader, its own fields and writeChildren, and must count
 * every byte of them in getContentSize so that the size written first matches the bytes that
 * follow.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** A sample entry box: 6 reserved bytes and the data reference index, its own fields, then child boxes. */
public abstract class ContainerBox implements SizedItem {
    public final String type;
    public int dataReferenceIndex = 1;
    public List<SizedItem> children = new ArrayList<>();

    public ContainerBox(String type) {
        this.type = type;
    }

    public abstract long getContentSize();

    public abstract void writeContent(ByteBuffer buffer);

    public void writeHeader(ByteBuffer buffer) {
        // Six zero bytes and then the 2-byte index make 8 bytes, which the subclass must include
        // in its content size.
        buffer.put(new byte[6]);
        BufferWriter.writeUInt16(buffer, dataReferenceIndex);
    }

    public void writeChildren(ByteBuffer buffer) {
        for (SizedItem child : children) {
            child.write(buffer);
        }
    }

    @Override
    public long getSize() {
        // The 8 covers the 32-bit size and the 4-byte type written ahead of the content; for
        // example, 78 bytes of content give a size of 86.
        return 8 + getContentSize();
    }

    @Override
    public void write(ByteBuffer buffer) {
        BufferWriter.writeUInt32(buffer, getSize());
        // ISO-8859-1 encodes one byte per character, so a four-letter type takes exactly four
        // bytes.
        buffer.put(type.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        writeContent(buffer);
    }
}
