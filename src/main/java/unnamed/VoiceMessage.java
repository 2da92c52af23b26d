/*
 * A protocol-buffer style message with two optional fields, code (field 1, int32) and name (field
 * 2, string), each tracked by a has flag that its setter raises. parseFrom and mergeFromStream
 * read tags until a zero tag. writeTo emits only flagged fields, and getSerializedSize caches the
 * result of computeSerializedSize in memoizedSize.
 */
package unnamed;

import java.io.IOException;

public final class VoiceMessage extends ProtoMessage {

    public boolean hasCode;

    public int code = 0;

    public boolean hasName;

    public String name = "";

    /**
     * -1 means not yet computed; only computeSerializedSize updates it.
     */
    public int memoizedSize = -1;

    public static VoiceMessage parseFrom(byte[] data) {
        VoiceMessage message = new VoiceMessage();
        message.mergeFrom(data);
        return message;
    }

    @Override
    public int getSerializedSize() {
        if (memoizedSize < 0) {
            computeSerializedSize();
        }
        return memoizedSize;
    }

    public String getName() {
        return name;
    }

    @Override
    public ProtoMessage mergeFrom(CodedInput in) {
        return mergeFromStream(in);
    }

    public VoiceMessage setCode(int val) {
        hasCode = true;
        code = val;
        return this;
    }

    public VoiceMessage mergeFromStream(CodedInput in) {
        int tag;
        while ((tag = in.readTag()) != 0) {
            switch (tag) {
                // Tag 8 is field 1 with the varint wire type (1 << 3 | 0); tag 18 is field 2,
                // length-delimited (2 << 3 | 2).
                case 8: {
                    setCode(in.readInt32());
                    break;
                }
                case 18: {
                    setName(in.readString());
                    break;
                }
                default: {
                    // Other tags go to parseUnknownField; when it returns false, reading stops and
                    // the fields read so far are kept.
                    boolean parsed = parseUnknownField(in, tag);
                    if (!parsed) {
                        return this;
                    }
                    break;
                }
            }
        }
        return this;
    }

    public VoiceMessage setName(String val) {
        hasName = true;
        name = val;
        return this;
    }

    @Override
    public void writeTo(CodedOutput out) throws IOException {
        if (hasCode()) {
            out.writeInt32(1, getCode());
        }
        if (hasName()) {
            out.writeString(2, getName());
        }
    }

    public boolean hasCode() {
        return hasCode;
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (hasCode()) {
            size += CodedOutput.computeInt32Size(1, getCode());
        }
        if (hasName()) {
            size += CodedOutput.computeStringSize(2, getName());
        }
        memoizedSize = size;
        return size;
    }

    public boolean hasName() {
        return hasName;
    }

    public int getCode() {
        return code;
    }
}
