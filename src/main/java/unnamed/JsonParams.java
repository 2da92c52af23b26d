package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A page's JSON argument, kept as a JSON object so it nests as one in answers. */
public class JsonParams extends JSONObject {

    public JsonParams(String json) throws JSONException {
        super(json);
    }

    public static JsonParams parse(String json) throws JSONException {
        return new JsonParams(json);
    }

    public boolean containsKey(String key) {
        return has(key);
    }
}
