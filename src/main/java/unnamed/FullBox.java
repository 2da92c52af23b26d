package unnamed;

import java.nio.ByteBuffer;

/** A box whose content starts with a version byte and 24 bits of flags; the rest is its payload. */
public class FullBox {
    public final String type;
    public int version;
    public int flags;
    public ByteBuffer payload;

    public FullBox(String type) {
        this.type = type;
    }

    public void parse(BoxVisitor boxVisitor) {
        ByteBuffer in = boxVisitor.buffer;
        version = in.get() & 0xff;
        flags = (in.get() & 0xff) << 16 | (in.get() & 0xff) << 8 | (in.get() & 0xff);
        payload = in.slice();
        in.position(in.limit());
    }
}
