package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** A protobuf message: merged from wire bytes, written back in the wire format. */
public abstract class ProtoMessage {

    public abstract int getSerializedSize();

    public int computeSerializedSize() {
        return 0;
    }

    public abstract ProtoMessage mergeFrom(CodedInput in);

    public abstract void writeTo(CodedOutput out) throws IOException;

    public ProtoMessage mergeFrom(byte[] data) {
        return mergeFrom(CodedInput.newInstance(data));
    }

    /** Skips a field this message does not know; false at the end of a group. */
    public boolean parseUnknownField(CodedInput in, int tag) {
        return in.skipField(tag);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeTo(new CodedOutput(bytes));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
