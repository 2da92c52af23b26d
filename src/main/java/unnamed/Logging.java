package unnamed;

import com.ralreno.core.util.Log;

/** A logger instance for code that logs through an object; writes through the app's Log. */
public class Logging {
    public static final Logging logger = new Logging();

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
