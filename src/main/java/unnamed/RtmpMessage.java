package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** An RTMP message: its header and a body; data messages carry a list of AMF0 values. */
public abstract class RtmpMessage {
    public RtmpHeader header;
    public List<AmfValue> data = new ArrayList<>();

    public RtmpMessage(RtmpHeader header) {
        this.header = header;
    }

    public void addData(AmfValue value) {
        data.add(value);
    }

    /** A fixed body; null for a body of values, which writeBody gives. */
    public abstract byte[] getBodyBytes();

    public abstract int getBodySize();

    public abstract void readBody(InputStream in) throws IOException;

    public abstract void writeBody(OutputStream out) throws IOException;

    /** Reads values until the header's packet length is reached. */
    protected void readVariableData(InputStream in, int bytesAlreadyRead) throws IOException {
        int read = bytesAlreadyRead;
        while (read < header.getPacketLength()) {
            AmfValue value = Amf0Codec.readValue(in);
            read += value.getSize();
            data.add(value);
        }
    }

    /** Writes the values, or an AMF null when there are none. */
    protected void writeVariableData(OutputStream out) throws IOException {
        if (data.isEmpty()) {
            out.write(AmfType.NULL.getValue());
            return;
        }
        for (AmfValue value : data) {
            value.write(out);
        }
    }
}
