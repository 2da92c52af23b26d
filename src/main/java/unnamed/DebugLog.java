/*
 * Sends debug text to the Android log at verbose, debug, info or error level, each gated by the
 * shared static enabled flag, which starts false so nothing is logged until a caller turns it on.
 * Each method prefixes the text with the file name, line number and method name of its caller,
 * read from the current thread's stack trace.
 */
package unnamed;

import android.util.Log;

public class DebugLog {

    /**
     * Tested on every call, so while it is false the stack trace is never taken and a disabled
     * call costs only this check.
     */
    public static boolean enabled = false;

    public static void logVerbose(String tag, String text) {
        if (enabled) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // Index 3 is taken as the code that called this method; calling through another
            // wrapper method would shift the frames and report the wrapper instead.
            String caller = stack[3].getFileName() + "(" + stack[3].getLineNumber() + ") "
                    + stack[3].getMethodName();
            String msg = caller + ": " + text;
            Log.v(tag, msg);
        }
    }

    public static void logDebug(String tag, String text) {
        if (enabled) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            String caller = stack[3].getFileName() + "(" + stack[3].getLineNumber() + ") "
                    + stack[3].getMethodName();
            String msg = caller + ": " + text;
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String text) {
        if (enabled) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            String caller = stack[3].getFileName() + "(" + stack[3].getLineNumber() + ") "
                    + stack[3].getMethodName();
            String msg = caller + ": " + text;
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, String text) {
        if (enabled) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            String caller = stack[3].getFileName() + "(" + stack[3].getLineNumber() + ") "
                    + stack[3].getMethodName();
            String msg = caller + ": " + text;
            Log.e(tag, msg);
        }
    }
}
