/*
 * Checks wire-format code: VoiceMessage encoding and parsing with its has-flags, skipping of
 * unknown fields and groups while reading, JSON writing and string reading through fastjson
 * codecs, and a hand-built OkHttp interceptor chain in which ConnectInterceptor opens the
 * connection that CallServerInterceptor then uses against a local server.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.CallServerInterceptor;
import okhttp3.internal.http.RealInterceptorChain;
import standin.StandInServer;

public class ProtocolTest {

    @Test
    public void voiceMessageEncodesAndDecodesItsFields() {
        VoiceMessage message = new VoiceMessage().setCode(300).setName("语音");
        byte[] bytes = message.toByteArray();
        // The encoding begins with a fixed prefix, and getSerializedSize must agree with the real
        // array length so callers can size buffers from it.
        assertArrayEquals(new byte[]{8, (byte) 0xAC, 2, 18, 6}, Arrays.copyOf(bytes, 5));
        assertEquals(bytes.length, message.getSerializedSize());
        VoiceMessage read = VoiceMessage.parseFrom(bytes);
        assertEquals(300, read.getCode());
        assertEquals("语音", read.getName());
        assertTrue(read.hasCode() && read.hasName());
        // A negative code encodes to a fixed length and still reads back as -1.
        assertEquals(11, new VoiceMessage().setCode(-1).toByteArray().length);
        assertEquals(-1, VoiceMessage.parseFrom(new VoiceMessage().setCode(-1).toByteArray()).getCode());
        // A field that was never set is absent after parsing, not merely zero.
        assertFalse(VoiceMessage.parseFrom(new VoiceMessage().setName("x").toByteArray()).hasCode());
    }

    @Test
    public void unknownFieldsAreSkippedAndAGroupEndStops() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutput out = new CodedOutput(bytes);
        // Fields 3 and 4 are unknown to VoiceMessage and must be skipped.
        out.writeInt32(3, 99);
        out.writeString(4, "skip me");
        // Each raw tag is the field number shifted left by three and or-ed with a wire type: a
        // four-byte fixed field, an eight-byte fixed field, and a group wrapping one varint field,
        // each skipped by its width.
        bytes.write(new byte[]{5 << 3 | 5, 1, 2, 3, 4, 6 << 3 | 1, 1, 2, 3, 4, 5, 6, 7, 8, 7 << 3 | 3, 1 << 3, 5, 7 << 3 | 4});
        new VoiceMessage().setCode(7).setName("kept").writeTo(out);
        // An end-group tag stops reading, so the two bytes after it, which would otherwise be read
        // as another field, never change the result.
        bytes.write(new byte[]{1 << 3 | 4, 8, 9});
        VoiceMessage read = VoiceMessage.parseFrom(bytes.toByteArray());
        assertEquals(7, read.getCode());
        assertEquals("kept", read.getName());
    }

    /**
     * Runs one write against a fresh serializer with the given features and returns the text it
     * produced.
     */
    static String written(java.util.function.Consumer<JSONSerializer> write, SerializerFeature... features) {
        SerializeWriter out = new SerializeWriter(features);
        write.accept(new JSONSerializer(out));
        return out.toString();
    }

    @Test
    public void jsonCodecsWriteArraysAndStringsAndReadTextsOfAnyValue() {
        assertEquals("[1,2]", written(s -> write(ObjectSerializerImpl.instance, s, new int[]{1, 2})));
        // A null array becomes an empty array only with WriteNullListAsEmpty; without it the
        // literal null is written.
        assertEquals("[]", written(s -> write(ObjectSerializerImpl.instance, s, null), SerializerFeature.WriteNullListAsEmpty));
        assertEquals("null", written(s -> write(ObjectSerializerImpl.instance, s, null)));
        assertEquals("\"\"", written(s -> write(StringCodec.INSTANCE, s, null), SerializerFeature.WriteNullStringAsEmpty));
        assertEquals("\"a\\\"b\"", written(s -> write(StringCodec.INSTANCE, s, "a\"b")));
        assertEquals("x", StringCodec.parseString(new DefaultJSONParser("\"x\"")));
        // parseString returns the JSON text of any value: a number keeps its trailing zero, an
        // object comes back as text, and JSON null gives Java null.
        assertEquals("12.50", StringCodec.parseString(new DefaultJSONParser("12.50")));
        assertEquals("{\"a\":1}", StringCodec.parseString(new DefaultJSONParser("{\"a\":1}")));
        assertEquals(null, StringCodec.parseString(new DefaultJSONParser("null")));
    }

    /**
     * Wraps the checked IOException so the call fits inside a Consumer lambda; any write failure
     * then fails the test.
     */
    static void write(com.alibaba.fastjson.serializer.ObjectSerializer codec, JSONSerializer serializer, Object value) {
        try {
            codec.write(serializer, value, null, null, 0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void connectInterceptorOpensTheConnectionOfAGet() throws Exception {
        StandInServer server = new StandInServer();
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(server.url() + "/contacts").build();
            Call call = client.newCall(request);
            // The request is plain HTTP, so the SSL socket factory, hostname verifier, certificate
            // pinner and proxy are null.
            Address address = new Address("127.0.0.1", server.http.getAddress().getPort(), client.dns(), client.socketFactory(),
                    null, null, null, client.proxyAuthenticator(), null, client.protocols(), client.connectionSpecs(), client.proxySelector());
            StreamAllocation allocation = new StreamAllocation(client.connectionPool(), address, call, EventListener.NONE, null);
            java.util.List<Interceptor> interceptors = Arrays.asList(new ConnectInterceptor(client), new CallServerInterceptor(false));
            // No codec or connection is passed, so ConnectInterceptor at index 0 must supply them
            // before CallServerInterceptor runs; the three timeouts are 10000 ms each.
            Response response = new RealInterceptorChain(interceptors, allocation, null, null, 0, request, call, EventListener.NONE,
                    10000, 10000, 10000).proceed(request);
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("Li Lei"));
            // A connection held by the allocation and a single hit on the server show the
            // connection was opened and used once.
            assertNotNull(allocation.connection());
            assertEquals(1, (int) server.calls.get("/contacts"));
        } finally {
            server.stop();
        }
    }
}
