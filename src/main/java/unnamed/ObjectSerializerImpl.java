package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Writes an int[] as a JSON array, so {1, 2} gives [1,2]. Null gives [] when WriteNullListAsEmpty
 * is on, otherwise null.
 */
public class ObjectSerializerImpl implements ObjectSerializer {
    public static ObjectSerializerImpl instance = new ObjectSerializerImpl();

    @Override
    public final void write(JSONSerializer serializer, Object obj, Object fieldName, Type fieldType) throws IOException {
        JsonWriter out = serializer.getWriter();

        if (obj == null) {
            if (out.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                out.write("[]");
            } else {
                out.writeNull();
            }
            return;
        }

        int[] array = (int[]) obj;

        out.writeChar('[');
        for (int i = 0; i < array.length; ++i) {
            int val = array[i];
            if (i != 0) {
                out.writeChar(',');
            }
            out.writeInt(val);
        }

        out.writeChar(']');
    }
}
