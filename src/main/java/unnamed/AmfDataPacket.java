/*
 * Carries an AMF0 data message whose body is a name string followed by variable data. readBody and
 * writeBody handle the two parts in the same order, so a body written here reads back into the
 * same fields.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmfDataPacket
  extends RtmpMessage
{
  public String name;
  
  public AmfDataPacket(RtmpHeader header)
  {
    super(header);
  }
  
  public AmfDataPacket(String name)
  {
    // Packets built by name go out on chunk stream 3 with a full type-0 header as AMF0 data.
    super(new RtmpHeader(RtmpHeader.ChunkType.TYPE_0_FULL, 3, RtmpHeader.MessageType.DATA_AMF0));
    this.name = name;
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
    this.name = Amf0Codec.readString(in, false);
    // The byte count the name took is passed on, so the variable data is measured from after the
    // name.
    readVariableData(in, Amf0Codec.sizeOf(this.name, false));
  }
  
  @Override
  public void writeBody(OutputStream out)
    throws IOException
  {
    Amf0Codec.writeString(out, this.name, false);
    writeVariableData(out);
  }
}
