/*
 * Encodes the AMF undefined value as its type byte alone: write emits that byte, read consumes
 * nothing, and getSize reports 1 to match.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UndefinedValue implements AmfValue {
    @Override
    public void write(OutputStream out) throws IOException {
        out.write(AmfType.UNDEFINED.getValue());
    }

    @Override
    public void read(InputStream in) throws IOException {
        // undefined carries no payload
    }

    @Override
    public int getSize() {
        return 1;
    }

}
