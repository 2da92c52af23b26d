package unnamed;

import java.nio.ByteBuffer;

/** A box as a whole: its size with the size and type fields, and its bytes. */
public interface SizedItem {
    long getSize();

    void write(ByteBuffer buffer);
}
