/* Stand-in for dynamic-load-apk's plugin package (DLPluginPackage): the APK's package info. */
package unnamed;

import android.content.pm.PackageInfo;

public class PluginPackage {
    public final String path;
    public final PackageInfo packageInfo;

    public PluginPackage(String path, PackageInfo packageInfo) {
        this.path = path;
        this.packageInfo = packageInfo;
    }
}
