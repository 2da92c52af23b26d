/*
 * Keeps, per app id, the time that app was last opened, in a private preferences file named
 * app_open reached through one shared instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.data.PersonAppData;

/** When each app was last opened. */
public class AppOpenRecorder {
    public static AppOpenRecorder instance;

    public final SharedPreferences prefs;

    public AppOpenRecorder(Context context) {
        prefs = context.getSharedPreferences("app_open", Context.MODE_PRIVATE);
    }

    public static synchronized AppOpenRecorder getInstance(Context context) {
        // The instance is rebuilt whenever the context returns another preferences object than the
        // one held.
        if (instance == null || instance.prefs != context.getSharedPreferences("app_open", Context.MODE_PRIVATE)) {
            instance = new AppOpenRecorder(context);
        }
        return instance;
    }

    public void record(PersonAppData app, long time) {
        // apply() saves in the background; a later record for the same app overwrites the time.
        prefs.edit().putLong(app.app_id, time).apply();
    }
}
