package com.ralreno.oncon.weex;

import android.content.Intent;

import com.ralreno.oncon.application.MyApplication;

/** Opens weex pages. */
public class WeexSDK {
    public static WeexSDK instance;

    public static synchronized WeexSDK getInstance() {
        if (instance == null) {
            instance = new WeexSDK();
        }
        return instance;
    }

    public void openWeexActivity(String url) {
        start(new Intent().putExtra("url", url));
    }

    /** A packaged app's page; the argument is the page address or parameter within the app. */
    public void openWeexActivity(String urlOrParam, String appId) {
        start(new Intent().putExtra("url", urlOrParam).putExtra("appId", appId));
    }

    public void start(Intent intent) {
        MyApplication app = MyApplication.getInstance();
        app.startActivity(intent.setClass(app, WeexActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
