package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens a SharedPreferences file that carries a version, as SQLiteOpenHelper does for a
 * database: onCreate on the first open, onUpgrade when the stored version is older.
 */
public abstract class VersionedPrefsHelper {
    public static final String VERSION_KEY = "prefs_version";

    public Context context;
    public String name;
    public int version;

    public VersionedPrefsHelper(Context context, String name, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public SharedPreferences getPreferences() {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        int stored = prefs.getInt(VERSION_KEY, 0);
        if (stored == 0) {
            onCreate(prefs);
        } else if (stored < version) {
            onUpgrade(prefs, stored, version);
        }
        if (stored != version) {
            prefs.edit().putInt(VERSION_KEY, version).commit();
        }
        return prefs;
    }

    public abstract void onCreate(SharedPreferences prefs);

    public abstract void onUpgrade(SharedPreferences prefs, int oldVersion, int newVersion);
}
