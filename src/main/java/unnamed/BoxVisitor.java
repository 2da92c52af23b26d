package unnamed;

import java.nio.ByteBuffer;

/** Walks the bytes of a box tree; a box parses its content from where the visitor stands. */
public class BoxVisitor {
    public final ByteBuffer buffer;

    public BoxVisitor(ByteBuffer buffer) {
        this.buffer = buffer;
    }
}
