package unnamed;

import com.alibaba.fastjson.JSONObject;

/** A pay result as name and value pairs ("status": "0" paid, "1" refused, "2" closed). */
public class JsonMap extends JSONObject {
}
