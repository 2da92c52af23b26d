package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmfCommandPacket
  extends RtmpMessage
{
  public String commandName;
  
  public AmfCommandPacket(RtmpHeader header)
  {
    super(header);
  }
  
  public AmfCommandPacket(String commandName)
  {
    // Commands built by name go out on chunk stream 3 with a full type-0 header as AMF0 data.
    super(new RtmpHeader(RtmpHeader.ChunkType.TYPE_0_FULL, 3, RtmpHeader.MessageType.DATA_AMF0));
    this.commandName = commandName;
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
  public void readBody(InputStream in)
    throws IOException
  {
    this.commandName = Amf0Codec.readString(in, false);
    // The encoded size of the name is passed so the remaining body is read after it.
    readVariableData(in, Amf0Codec.sizeOf(this.commandName, false));
  }
  
  @Override
  public void writeBody(OutputStream out)
    throws IOException
  {
    Amf0Codec.writeString(out, this.commandName, false);
    // The write order must mirror readBody: name first, then the variable data.
    writeVariableData(out);
  }
}
