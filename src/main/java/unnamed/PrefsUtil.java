/*
 * Reads text settings from the private "prefs_util" shared preferences; a missing key gives "".
 */
package unnamed;

import android.content.Context;

/** Free-form app settings by name. */
public class PrefsUtil {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("prefs_util", Context.MODE_PRIVATE).getString(key, "");
    }
}
