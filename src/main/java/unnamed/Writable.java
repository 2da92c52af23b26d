package unnamed;

import java.nio.ByteBuffer;

/** A box body: its size and its bytes. */
public interface Writable {
    long getContentSize();

    void writeContent(ByteBuffer buffer);
}
