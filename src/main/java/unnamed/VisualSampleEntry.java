package unnamed;

import java.nio.ByteBuffer;

/**
 * Visual sample entry box: a fixed block of fields, then the compressor name, then the child boxes.
 */
public class VisualSampleEntry
  extends ContainerBox
  implements Writable
{
  public int bitDepth = 24;
  public int height;
  public double dpiX = 72.0D;
  public double dpiY = 72.0D;
  public long[] offsets = new long[3];
  public int width;
  public String compressorName;
  public int frameCount = 1;
  
  public VisualSampleEntry(String type)
  {
    super(type);
  }
  
  public void setCompressorName(String compressorName)
  {
    this.compressorName = compressorName;
  }
  
  public void setDpiY(double dpiY)
  {
    this.dpiY = dpiY;
  }
  
  public void setFrameCount(int frameCount)
  {
    this.frameCount = frameCount;
  }
  
  public void setHeight(int height)
  {
    this.height = height;
  }
  
  public void setWidth(int width)
  {
    this.width = width;
  }
  
  public String getCompressorName()
  {
    return this.compressorName;
  }
  
  public int getBitDepth()
  {
    return this.bitDepth;
  }
  
  public int getFrameCount()
  {
    return this.frameCount;
  }
  
  public int getHeight()
  {
    return this.height;
  }
  
  public double getDpiX()
  {
    return this.dpiX;
  }
  
  public double getDpiY()
  {
    return this.dpiY;
  }
  
  public int getWidth()
  {
    return this.width;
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
    // 78 is the fixed part of this box, with a compressor name of up to 31 bytes; a longer name adds its
    // extra bytes. Any field added to or removed from writeContent must be matched here, or the
    // declared size will disagree with the bytes written.
    long size = 78L + Math.max(0, StringCodec.byteLength(getCompressorName()) - 31);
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
    BufferWriter.writeUInt16(buffer, getWidth());
    BufferWriter.writeUInt16(buffer, getHeight());
    BufferWriter.writeFixedPoint1616(buffer, getDpiX());
    BufferWriter.writeFixedPoint1616(buffer, getDpiY());
    BufferWriter.writeUInt32(buffer, 0L);
    BufferWriter.writeUInt16(buffer, getFrameCount());
    // The compressor name is stored as one length byte followed by its encoded bytes, so a length above 255
    // does not fit.
    BufferWriter.writeUInt8(buffer, StringCodec.byteLength(getCompressorName()));
    buffer.put(StringCodec.toBytes(getCompressorName()));
    // pad the compressor name field up to 31 bytes
    int i = StringCodec.byteLength(getCompressorName());
    // For example, a 10-byte name gets 21 zero bytes. A name of 31 bytes or more gets none, so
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
