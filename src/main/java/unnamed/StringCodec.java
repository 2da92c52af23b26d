/*
 * Acts as both the fastjson serializer and deserializer for strings. Writing emits the string, or
 * null when it is null; if WriteNullStringAsEmpty is enabled, a null is written as an empty string
 * instead. Reading accepts a string literal, the text of an integer literal, or any other parsed
 * value converted with toString. Two static helpers give the UTF-8 bytes of a text and their
 * count.
 */
package unnamed;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class StringCodec implements ObjectSerializer, ObjectDeserializer {

    /**
     * The codec has no instance state, so one shared object serves every call.
     */
    public static StringCodec INSTANCE = new StringCodec();

    @Override
    public int getFastMatchToken() {
        // Tells the parser that a string literal is the expected next token.
        return JSONToken.LITERAL_STRING;
    }

    @Override
    public void write(JSONSerializer serializer,
                      Object object,
                      Object fieldName,
                      Type fieldType,
                      int features)
            throws IOException {
        // The value must be a String or null; any other type throws ClassCastException.
        this.writeString(serializer, (String) object);
    }

    public void writeString(JSONSerializer serializer, String value) {
        SerializeWriter out = serializer.getWriter();

        if (value == null) {
            if (out.isEnabled(SerializerFeature.WriteNullStringAsEmpty)) {
                out.writeString("");
                return;
            }

            out.writeNull();
        } else {
            out.writeString(value);
        }
    }

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type clazz,
                             Object fieldName) {
        return (T) parseString(parser);
    }

    public static <T> T parseString(DefaultJSONParser parser) {
        final JSONLexer lexer = parser.getLexer();

        if (lexer.token() == JSONToken.LITERAL_STRING) {
            String val = lexer.stringVal();
            // Advances past the value, hinting that a comma most likely follows.
            lexer.nextToken(JSONToken.COMMA);
            return (T) val;
        } else if (lexer.token() == JSONToken.LITERAL_INT) {
            // The number keeps the text as written, so 42 becomes "42".
            String val = lexer.numberString();
            lexer.nextToken(JSONToken.COMMA);
            return (T) val;
        } else {
            // Any other token, such as an object, array or boolean, is parsed fully and then
            // converted with toString. JSON null yields Java null.
            Object value = parser.parse();

            if (value == null) {
                return null;
            }

            return (T) value.toString();
        }
    }

    /** The UTF-8 length of the text; 0 for none. */
    public static int byteLength(String s) {
        // For example, "abc" gives 3, "é" gives 2 and null gives 0.
        return toBytes(s).length;
    }

    /** The text as UTF-8; empty for none. */
    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }
}
