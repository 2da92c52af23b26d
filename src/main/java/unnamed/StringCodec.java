package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * One shared instance handles both writing and reading.
 */
public class StringCodec implements ObjectSerializer, ObjectDeserializer {

    public static StringCodec INSTANCE = new StringCodec();

    @Override
    public int getFastMatchToken() {
        // string literal token
        return 4;
    }

    @Override
    public void write(JSONSerializer serializer,
                      Object object,
                      Object fieldName,
                      Type fieldType)
            throws IOException {
        // A non-String value fails the cast.
        this.writeString(serializer, (String) object);
    }

    public void writeString(JSONSerializer serializer, String value) {
        JsonWriter out = serializer.getWriter();

        if (value == null) {
            // A null is written as an empty string only when this feature is enabled.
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
    public <T> T deserialize(DefaultJSONParser parser, Type clazz,
                             Object fieldName) {
        return (T) parseString(parser);
    }

    public static <T> T parseString(DefaultJSONParser parser) {
        final JSONLexer lexer = parser.getLexer();

        // 4: string literal, 2: number literal, 16: comma
        if (lexer.token() == 4) {
            String val = lexer.stringVal();
            // Reads the next token, with a comma expected.
            lexer.nextToken(16);
            return (T) val;
        } else if (lexer.token() == 2) {
            // A number is returned as its literal text, not converted.
            String val = lexer.numberString();
            lexer.nextToken(16);
            return (T) val;
        } else {
            // Any other value is parsed whole and returned as its text; null stays null.
            Object value = parser.parse();

            if (value == null) {
                return null;
            }

            return (T) value.toString();
        }
    }
}
