/* Stand-in for dynamic-load-apk's DLIntent: an intent for an activity of a plugin APK. */
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {
    public final String pluginPackage;
    public final String pluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        this.pluginPackage = pluginPackage;
        this.pluginClass = pluginClass;
    }
}
