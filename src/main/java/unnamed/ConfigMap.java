package unnamed;

import java.util.HashMap;

/** Player options by name, such as "QNPlayConfStat" (Long, ms) and "QNPlayConfDebugFile" (Boolean). */
public class ConfigMap extends HashMap<String, Object> {
}
