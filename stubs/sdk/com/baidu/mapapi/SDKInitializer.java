/*
 * Stand-in for the Baidu Map SDK's SDKInitializer (a vendor SDK with native libraries that do
 * not load on the JVM). It records what the app set; no map is drawn.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static Context context;
    public static boolean httpsEnable = true;
    public static CoordType coordType;

    public static void initialize(Context ctx) {
        context = ctx;
    }

    public static void setHttpsEnable(boolean enable) {
        httpsEnable = enable;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
