package unnamed;

import java.nio.ByteBuffer;

/**
 * Page header box: a fixed block of fields, then the title, then the child boxes.
 */
public class PageHeader
  extends ContainerBox
  implements Writable
{
  public int bitDepth = 24;
  public int dataOffset;
  public double dpiX = 72.0D;
  public double dpiY = 72.0D;
  public long[] offsets = new long[3];
  public int rotation;
  public String title;
  public int version = 1;
  
  public PageHeader(String paramString)
  {
    super(paramString);
  }
  
  public void setTitle(String paramString)
  {
    this.title = paramString;
  }
  
  public void setDpiY(double paramDouble)
  {
    this.dpiY = paramDouble;
  }
  
  public void setVersion(int paramInt)
  {
    this.version = paramInt;
  }
  
  public void setDataOffset(int paramInt)
  {
    this.dataOffset = paramInt;
  }
  
  public void setRotation(int paramInt)
  {
    this.rotation = paramInt;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public int getBitDepth()
  {
    return this.bitDepth;
  }
  
  public int getVersion()
  {
    return this.version;
  }
  
  public int getDataOffset()
  {
    return this.dataOffset;
  }
  
  public double getDpiX()
  {
    return this.dpiX;
  }
  
  public double getDpiY()
  {
    return this.dpiY;
  }
  
  public int getRotation()
  {
    return this.rotation;
  }
  
  public void setDpiX(double paramDouble)
  {
    this.dpiX = paramDouble;
  }
  
  public void setBitDepth(int paramInt)
  {
    this.bitDepth = paramInt;
  }
  
  @Override
  public long getContentSize()
  {
    // 78 is the fixed part of this box, with a title of up to 31 bytes; a longer title adds its
    // extra bytes. Any field added to or removed from writeContent must be matched here, or the
    // declared size will disagree with the bytes written.
    long l1 = 78L + Math.max(0, StringCodec.byteLength(getTitle()) - 31);
    for (SizedItem localItem : this.children) {
      l1 += localItem.getSize();
    }
    return l1;
  }
  
  @Override
  public void writeContent(ByteBuffer paramByteBuffer)
  {
    // The order here is the on-disk layout. Reordering or resizing any field shifts every field
    // written after it.
    writeHeader(paramByteBuffer);
    BufferWriter.writeUInt16(paramByteBuffer, 0);
    BufferWriter.writeUInt16(paramByteBuffer, 0);
    BufferWriter.writeUInt32(paramByteBuffer, this.offsets[0]);
    BufferWriter.writeUInt32(paramByteBuffer, this.offsets[1]);
    BufferWriter.writeUInt32(paramByteBuffer, this.offsets[2]);
    BufferWriter.writeUInt16(paramByteBuffer, getRotation());
    BufferWriter.writeUInt16(paramByteBuffer, getDataOffset());
    BufferWriter.writeFixedPoint1616(paramByteBuffer, getDpiX());
    BufferWriter.writeFixedPoint1616(paramByteBuffer, getDpiY());
    BufferWriter.writeUInt32(paramByteBuffer, 0L);
    BufferWriter.writeUInt16(paramByteBuffer, getVersion());
    // The title is stored as one length byte followed by its encoded bytes, so a length above 255
    // does not fit.
    BufferWriter.writeUInt8(paramByteBuffer, StringCodec.byteLength(getTitle()));
    paramByteBuffer.put(StringCodec.toBytes(getTitle()));
    // pad the title field up to 31 bytes
    int i = StringCodec.byteLength(getTitle());
    // For example, a 10-byte title gets 21 zero bytes. A title of 31 bytes or more gets none, so
    // the field then grows past 31.
    while (i < 31)
    {
      i++;
      paramByteBuffer.put((byte)0);
    }
    BufferWriter.writeUInt16(paramByteBuffer, getBitDepth());
    BufferWriter.writeUInt16(paramByteBuffer, 65535);
    writeChildren(paramByteBuffer);
  }
}
