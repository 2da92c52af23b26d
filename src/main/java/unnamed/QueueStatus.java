package unnamed;

import org.json.JSONObject;

/** The status of a whole upload list, as the page gets it. */
public class QueueStatus extends JSONObject {
}
