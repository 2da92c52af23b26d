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
  
  public PageHeader(String type)
  {
    super(type);
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setDpiY(double dpiY)
  {
    this.dpiY = dpiY;
  }
  
  public void setVersion(int version)
  {
    this.version = version;
  }
  
  public void setDataOffset(int dataOffset)
  {
    this.dataOffset = dataOffset;
  }
  
  public void setRotation(int rotation)
  {
    this.rotation = rotation;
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
  
  public void setDpiX(double dpiX)
  {
    this.dpiX = dpiX;
  }
  
  public void setBitDepth(int bitDepth)
  {
    this.bitDepth = bitDepth;
  }
  
  @Override
  public long getContentSize()
  {
    // 78 is the fixed part of this box, with a title of up to 31 bytes; a longer title adds its
    // extra bytes. Any field added to or removed from writeContent must be matched here, or the
    // declared size will disagree with the bytes written.
    long size = 78L + Math.max(0, StringCodec.byteLength(getTitle()) - 31);
    for (SizedItem child : this.children) {
      size += child.getSize();
    }
    return size;
  }
  
  @Override
  public void writeContent(ByteBuffer buffer)
  {
    // The order here is the on-disk layout. Reordering or resizing any field shifts every field
    // written after it.
    writeHeader(buffer);
    BufferWriter.writeUInt16(buffer, 0);
    BufferWriter.writeUInt16(buffer, 0);
    BufferWriter.writeUInt32(buffer, this.offsets[0]);
    BufferWriter.writeUInt32(buffer, this.offsets[1]);
    BufferWriter.writeUInt32(buffer, this.offsets[2]);
    BufferWriter.writeUInt16(buffer, getRotation());
    BufferWriter.writeUInt16(buffer, getDataOffset());
    BufferWriter.writeFixedPoint1616(buffer, getDpiX());
    BufferWriter.writeFixedPoint1616(buffer, getDpiY());
    BufferWriter.writeUInt32(buffer, 0L);
    BufferWriter.writeUInt16(buffer, getVersion());
    // The title is stored as one length byte followed by its encoded bytes, so a length above 255
    // does not fit.
    BufferWriter.writeUInt8(buffer, StringCodec.byteLength(getTitle()));
    buffer.put(StringCodec.toBytes(getTitle()));
    // pad the title field up to 31 bytes
    int i = StringCodec.byteLength(getTitle());
    // For example, a 10-byte title gets 21 zero bytes. A title of 31 bytes or more gets none, so
    // the field then grows past 31.
    while (i < 31)
    {
      i++;
      buffer.put((byte)0);
    }
    BufferWriter.writeUInt16(buffer, getBitDepth());
    BufferWriter.writeUInt16(buffer, 65535);
    writeChildren(buffer);
  }
}
