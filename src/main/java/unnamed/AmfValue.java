package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An AMF0 value: write puts its marker and payload, read takes the payload after the marker. */
public interface AmfValue {
    void write(OutputStream out) throws IOException;

    void read(InputStream in) throws IOException;

    /** Marker and payload bytes. */
    int getSize();
}
