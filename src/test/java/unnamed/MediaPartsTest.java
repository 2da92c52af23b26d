/*
 * Checks media helpers byte by byte. These are AMF0 data packets written and read back, the esds
 * and visual sample entry boxes, bit packing and gcd, filters made per type with the beauty
 * shader's uniform, and the canvas calls of two drawables. The expected byte layouts follow the
 * AMF0 and ISO base media file format layouts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MediaPartsTest {

    @Test
    public void amfDataPacketWritesItsNameAndValuesAndReadsThemBack() throws Exception {
        AmfDataPacket packet = new AmfDataPacket("@setDataFrame");
        packet.addData(new Amf0Codec.Value("onMetaData"));
        packet.addData(new Amf0Codec.Value(1280.0));
        packet.addData(new Amf0Codec.Value(true));
        packet.addData(new UndefinedValue());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        packet.writeBody(out);
        byte[] body = out.toByteArray();
        // Length worked out: the name is 1 marker byte, 2 length bytes and 13 characters, which is
        // 16. "onMetaData" is 1 + 2 + 10 = 13, the number is 1 + 8 = 9, the boolean is 1 + 1 = 2
        // and undefined is 1. That makes 41 in all.
        assertEquals(16 + 13 + 9 + 2 + 1, body.length);
        // The body opens with the AMF0 string marker 2, followed by the big-endian length 13.
        assertArrayEquals(new byte[]{2, 0, 13, '@', 's'}, java.util.Arrays.copyOf(body, 5));
        // 0x06 is the AMF0 undefined marker.
        assertEquals(0x06, body[body.length - 1]);
        assertEquals(RtmpHeader.MessageType.DATA_AMF0, packet.header.messageType);

        RtmpHeader header = new RtmpHeader(RtmpHeader.ChunkType.TYPE_0_FULL, 3, RtmpHeader.MessageType.DATA_AMF0);
        // The header carries the body length, and readBody decodes the name and all four values
        // from those bytes.
        header.setPacketLength(body.length);
        AmfDataPacket read = new AmfDataPacket(header);
        read.readBody(new ByteArrayInputStream(body));
        assertEquals("@setDataFrame", read.name);
        assertEquals("onMetaData", ((Amf0Codec.Value) read.data.get(0)).value);
        assertEquals(1280.0, ((Amf0Codec.Value) read.data.get(1)).value);
        assertEquals(true, ((Amf0Codec.Value) read.data.get(2)).value);
        assertTrue(read.data.get(3) instanceof UndefinedValue);

        ByteArrayOutputStream empty = new ByteArrayOutputStream();
        new AmfDataPacket("onStatus").writeBody(empty);
        // A packet with no values still writes one AMF0 null (0x05) after its name.
        assertEquals(0x05, empty.toByteArray()[empty.size() - 1]);
    }

    @Test
    public void boxesParseAndWriteTheirFields() {
        EsdsBox esds = new EsdsBox();
        // A full box starts with a version byte (0) and 24 bits of flags (1). The four bytes left
        // over become the payload, starting with 3.
        esds.parse(new BoxVisitor(ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 3, 25, 0, 1})));
        assertEquals(0, esds.version);
        assertEquals(1, esds.flags);
        assertEquals(4, esds.payload.remaining());
        assertEquals(3, esds.payload.get(0));

        VisualSampleEntry avc = new VisualSampleEntry("avc1");
        avc.setWidth(640);
        avc.setHeight(480);
        // The 78 content bytes hold the data reference index 1 at offset 6, then width and height
        // at 24 and 26. Next comes a horizontal resolution of 72 in 16.16 fixed point at 28, then
        // the compressor name's length byte at 42 (0 when empty), then depth 24 at 74 and -1 at
        // 76.
        assertEquals(78, avc.getContentSize());
        ByteBuffer plain = ByteBuffer.allocate(78);
        avc.writeContent(plain);
        assertEquals(0, plain.remaining());
        assertEquals(1, plain.getShort(6));
        assertEquals(640, plain.getShort(24));
        assertEquals(480, plain.getShort(26));
        assertEquals(72 << 16, plain.getInt(28));
        assertEquals(0, plain.get(42));
        assertEquals(24, plain.getShort(74));
        assertEquals(-1, plain.getShort(76));

        VisualSampleEntry titled = new VisualSampleEntry("avc1");
        titled.setCompressorName("AVC Coding");
        titled.children.add(avc);
        // A child box adds its 8-byte header to its 78 bytes, which is 86. The parent buffer adds
        // its own 8-byte header to the 164 content bytes.
        assertEquals(78 + 86, titled.getContentSize());
        ByteBuffer buffer = ByteBuffer.allocate(8 + 78 + 86);
        titled.write(buffer);
        assertEquals(0, buffer.remaining());
        assertEquals(8 + 78 + 86, buffer.getInt(0));
        // The compressor name's length byte, 10, comes first, and the name's bytes follow it at
        // offset 43.
        assertEquals(10, buffer.get(8 + 42));
        assertEquals("AVC Coding", new String(buffer.array(), 8 + 43, 10, StandardCharsets.UTF_8));
        assertEquals(86, buffer.getInt(8 + 78));
        assertEquals("avc1", new String(buffer.array(), 8 + 78 + 4, 4, StandardCharsets.ISO_8859_1));

        VisualSampleEntry longTitle = new VisualSampleEntry("avc1");
        longTitle.setCompressorName("H.264 / AVC Coding, 40 bytes of title...");
        ByteBuffer sized = ByteBuffer.allocate((int) longTitle.getSize());
        longTitle.write(sized);
        assertEquals(0, sized.remaining());
        // The 40-character name is 9 characters longer than the 31 that fit after the length byte.
        // The total size grows by those 9, from 86 to 95.
        assertEquals(8 + 78 + 9, sized.getInt(0));
    }

    @Test
    public void bitsPackMostSignificantFirstAndGcdReduces() {
        ByteBuffer buffer = ByteBuffer.allocate(3);
        BitWriter bits = new BitWriter(buffer);
        // The first argument is the value and the second is the bit count. The bits are 00010,
        // then 0100, then 1, giving 0001 0010 0100 0000, which is 0x12 0x40. The partly filled
        // second byte still moves the position to 2.
        bits.writeBits(2, 5);
        bits.writeBits(4, 4);
        bits.writeBits(1, 1);
        assertEquals(2, buffer.position());
        assertEquals(0x12, buffer.get(0));
        assertEquals(0x40, buffer.get(1));
        assertEquals(6, GcdUtils.gcd(12, 18));
        // gcd with zero gives the other number, here 90000.
        assertEquals(90000, GcdUtils.gcd(90000, 0));
    }

    @Test
    public void filterFactoryGivesEachTypeItsFilter() throws Exception {
        // Every FilterType gives a filter tagged with that same type, and NONE gives a plain
        // BaseFilter.
        for (FilterType type : FilterType.values()) {
            assertSame(type, FilterFactory.create(type).type);
        }
        assertSame(BaseFilter.class, FilterFactory.create(FilterType.NONE).getClass());
        BaseFilter beauty = FilterFactory.create(FilterType.BEAUTY);
        assertEquals(net.ossrs.yasea.R.raw.beauty, beauty.fragmentShaderRawId);
        try (InputStream shader = RuntimeEnvironment.getApplication().getResources().openRawResource(beauty.fragmentShaderRawId)) {
            assertTrue(new String(shader.readAllBytes(), StandardCharsets.UTF_8).contains("uniform vec2 singleStepOffset"));
        }
        beauty.onInit();
        // For 720 by 1280, onSizeChanged sets the singleStepOffset uniform to 2/720 and 2/1280.
        beauty.onSizeChanged(720, 1280);
        assertArrayEquals(new float[]{2f / 720, 2f / 1280}, beauty.uniforms.get(((BeautyFilter) beauty).singleStepOffsetLocation), 0f);
    }

    @Test
    public void drawablesDrawTheirArcAndPaths() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        CircularProgressDrawable progress = new CircularProgressDrawable();
        progress.setBounds(0, 0, 100, 100);
        progress.resetAnimation();
        progress.color = Color.BLUE;
        progress.strokeWidth = 4;
        progress.endFraction = 0.25f;
        progress.setAlpha(128);
        progress.draw(canvas);
        assertEquals(1, shadowOf(canvas).getArcPaintHistoryCount());
        // With a stroke width of 4, the 100-pixel bounds become the oval (4,4,96,96). An
        // endFraction of 0.25 after a reset gives one arc sweeping 0.25 × 360 = 90 degrees.
        assertEquals(new android.graphics.RectF(4, 4, 96, 96), shadowOf(canvas).getDrawnArc(0).oval);
        assertEquals(90f, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0f);

        TriPathDrawable tri = new TriPathDrawable();
        tri.setBounds(0, 0, 100, 100);
        tri.bottomPath.addRect(0, 50, 100, 100, android.graphics.Path.Direction.CW);
        tri.midPath.addRect(0, 25, 100, 50, android.graphics.Path.Direction.CW);
        tri.topPath.addRect(0, 0, 100, 25, android.graphics.Path.Direction.CW);
        tri.draw(canvas);
        // Each of the three filled paths is drawn once, which makes three path draws.
        assertEquals(3, shadowOf(canvas).getPathPaintHistoryCount());
    }
}
