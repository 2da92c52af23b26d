package unnamed;

import android.util.Log;

/**
 * All methods do nothing while enabled is false, which is the default.
 */
public class DebugLog {

    public static boolean enabled = false;

    public static void logVerbose(String TAG, String text) {
        if (enabled) {
            // The stack trace is captured only when enabled, because building it on every call is
            // costly. Element 3 is read as the calling frame.
            StackTraceElement[] c = Thread.currentThread().getStackTrace();
            String m = c[3].getFileName() + "(" + c[3].getLineNumber() + ") "
                    + c[3].getMethodName();
            String msg = m + ": " + text;
            Log.v(TAG, msg);
        }
    }

    public static void logDebug(String TAG, String text) {
        if (enabled) {
            StackTraceElement[] c = Thread.currentThread().getStackTrace();
            String m = c[3].getFileName() + "(" + c[3].getLineNumber() + ") "
                    + c[3].getMethodName();
            String msg = m + ": " + text;
            Log.d(TAG, msg);
        }
    }

    public static void logInfo(String TAG, String text) {
        if (enabled) {
            StackTraceElement[] c = Thread.currentThread().getStackTrace();
            String m = c[3].getFileName() + "(" + c[3].getLineNumber() + ") "
                    + c[3].getMethodName();
            String msg = m + ": " + text;
            Log.i(TAG, msg);
        }
    }

    public static void logError(String TAG, String text) {
        if (enabled) {
            StackTraceElement[] c = Thread.currentThread().getStackTrace();
            String m = c[3].getFileName() + "(" + c[3].getLineNumber() + ") "
                    + c[3].getMethodName();
            String msg = m + ": " + text;
            Log.e(TAG, msg);
        }
    }
}
