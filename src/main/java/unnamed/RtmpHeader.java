/*
 * Describes one RTMP message header for reading and writing: the chunk header format and chunk
 * stream that carry it, the message type with its wire id, and the body length that
 * RtmpMessage.readVariableData reads up to.
 */
package unnamed;

/** The header of an RTMP message: chunk format, chunk stream, message type and body length. */
public class RtmpHeader {

    /** Chunk header formats 0-3. */
    public enum ChunkType {
        /**
         * Declared in format order, so each constant's ordinal equals its format number, 0 through
         * 3.
         */
        TYPE_0_FULL, TYPE_1_RELATIVE_LARGE, TYPE_2_RELATIVE_TIMESTAMP_ONLY, TYPE_3_RELATIVE_SINGLE_BYTE
    }

    public enum MessageType {
        SET_CHUNK_SIZE(0x01), ABORT(0x02), ACKNOWLEDGEMENT(0x03), USER_CONTROL_MESSAGE(0x04),
        WINDOW_ACKNOWLEDGEMENT_SIZE(0x05), SET_PEER_BANDWIDTH(0x06), AUDIO(0x08), VIDEO(0x09), DATA_AMF3(0x0F),
        SHARED_OBJECT_AMF3(0x10), COMMAND_AMF3(0x11), DATA_AMF0(0x12), SHARED_OBJECT_AMF0(0x13), COMMAND_AMF0(0x14),
        AGGREGATE_MESSAGE(0x16);

        public final int value;

        MessageType(int value) {
            this.value = value;
        }
    }

    public ChunkType chunkType;
    public int chunkStreamId;
    public MessageType messageType;
    /**
     * Starts at 0 from the constructor and must be set before a body is read, because reading
     * values stops once this many bytes are consumed.
     */
    public int packetLength;

    public RtmpHeader(ChunkType chunkType, int chunkStreamId, MessageType messageType) {
        this.chunkType = chunkType;
        this.chunkStreamId = chunkStreamId;
        this.messageType = messageType;
    }

    public int getPacketLength() {
        return packetLength;
    }

    public void setPacketLength(int packetLength) {
        this.packetLength = packetLength;
    }
}
