package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmfCommandPacket
  extends RtmpMessage
{
  public String commandName;
  
  public AmfCommandPacket(RtmpHeader paramRtmpHeader)
  {
    super(paramRtmpHeader);
  }
  
  public AmfCommandPacket(String paramString)
  {
    // Commands built by name go out on chunk stream 3 with a full type-0 header as AMF0 data.
    super(new RtmpHeader(RtmpHeader.ChunkType.TYPE_0_FULL, 3, RtmpHeader.MessageType.DATA_AMF0));
    this.commandName = paramString;
  }
  
  @Override
  public byte[] getBodyBytes()
  {
    return null;
  }
  
  @Override
  public int getBodySize()
  {
    return 0;
  }
  
  @Override
  public void readBody(InputStream paramInputStream)
    throws IOException
  {
    this.commandName = Amf0Codec.readString(paramInputStream, false);
    // The encoded size of the name is passed so the remaining body is read after it.
    readVariableData(paramInputStream, Amf0Codec.sizeOf(this.commandName, false));
  }
  
  @Override
  public void writeBody(OutputStream paramOutputStream)
    throws IOException
  {
    Amf0Codec.writeString(paramOutputStream, this.commandName, false);
    // The write order must mirror readBody: name first, then the variable data.
    writeVariableData(paramOutputStream);
  }
}
