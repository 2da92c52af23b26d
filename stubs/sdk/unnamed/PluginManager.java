/*
 * Stand-in for dynamic-load-apk's plugin manager (DLPluginManager), which loads classes from APK
 * files at run time. Loading an APK reads its package info with the package manager; starting a
 * plugin activity starts the named activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ryg.dynamicload.internal.DLIntent;

import java.util.HashMap;

public class PluginManager {
    public static PluginManager instance;

    public final Context context;
    public final HashMap<String, PluginPackage> loaded = new HashMap<>();

    public PluginManager(Context context) {
        this.context = context;
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PluginManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The APK's package, or null when the file is no APK. */
    public PluginPackage loadApk(String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return null;
        }
        PluginPackage plugin = new PluginPackage(path, info);
        loaded.put(info.packageName, plugin);
        return plugin;
    }

    public void startPluginActivity(Context from, DLIntent intent) {
        Intent start = new Intent(intent).setClassName(intent.pluginPackage, intent.pluginClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(start);
    }
}
