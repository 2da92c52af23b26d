/*
 * Read-only view of a protocol frame's header fields and payload, where every accessor declares
 * ProtocolException.
 */
package unnamed;

import java.net.ProtocolException;

public interface FrameHeader {
    int getVersion() throws ProtocolException;
    int getLength() throws ProtocolException;
    int getCode() throws ProtocolException;
    byte[] getPayload() throws ProtocolException;
    byte[] getSignature() throws ProtocolException;
    int getFlags() throws ProtocolException;
}
