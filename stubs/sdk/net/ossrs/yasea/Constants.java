/* Stand-in for the live library's logging constants. */
package net.ossrs.yasea;

import android.util.Log;

public class Constants {
    /** The log level handed to the player. */
    public static final int LOG_LIVE_LIB = Log.INFO;

    public static boolean canLog() {
        return Log.isLoggable("yasea", Log.DEBUG);
    }
}
