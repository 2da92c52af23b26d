/*
 * A fastjson serializer that writes an int[] as a JSON number array: {1, 2, 3} becomes [1,2,3] and
 * an empty array becomes []. A null value is written as [] when the writer has
 * WriteNullListAsEmpty enabled, and as null otherwise.
 */
package unnamed;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;

public class ObjectSerializerImpl implements ObjectSerializer {
    public static ObjectSerializerImpl instance = new ObjectSerializerImpl();

    @Override
    public final void write(JSONSerializer serializer, Object obj, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = serializer.getWriter();

        if (obj == null) {
            if (out.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                out.write("[]");
            } else {
                out.writeNull();
            }
            return;
        }

        // Any value that is not an int[] throws ClassCastException here.
        int[] array = (int[]) obj;

        out.write('[');
        for (int i = 0; i < array.length; ++i) {
            int val = array[i];
            if (i != 0) {
                out.write(',');
            }
            out.writeInt(val);
        }

        out.write(']');
    }
}
