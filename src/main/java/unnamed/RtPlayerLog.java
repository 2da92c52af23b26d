package unnamed;

/** The real-time player's log: to the app's log, and to the debug file while one is enabled. */
public class RtPlayerLog {
    public static final String TAG = "RtPlayer";

    public static void debug(String msg) {
        com.ralreno.core.util.Log.d(TAG, msg);
        DebugFileRecorder.record("D", msg);
    }

    public static void info(String msg) {
        android.util.Log.i(TAG, msg);
        DebugFileRecorder.record("I", msg);
    }

    public static void warn(String msg) {
        android.util.Log.w(TAG, msg);
        DebugFileRecorder.record("W", msg);
    }

    public static void error(String msg) {
        com.ralreno.core.util.Log.e(TAG, msg);
        DebugFileRecorder.record("E", msg);
    }
}
