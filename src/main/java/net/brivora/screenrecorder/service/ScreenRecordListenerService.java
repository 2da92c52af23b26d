/*
 * While running, turns each configuration change into an orientation broadcast sent only within
 * the app, and hosts the screenTools receiver that takes it. The receiver is registered in
 * onCreate and unregistered in onDestroy, so broadcasts reach it only while the service lives.
 */
package net.brivora.screenrecorder.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;

import net.brivora.screenrecorder.tools.screenTools;

/**
 * Runs while the screen is pushed and tells screenTools' receiver each new orientation
 * (extra "orientation": 1 portrait, 2 landscape), so the push follows the screen.
 */
public class ScreenRecordListenerService extends Service {
    public static final String ACTION_ORIENTATION = "net.brivora.screenrecorder.ORIENTATION";
    public screenTools.ScreenChangeReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new screenTools.ScreenChangeReceiver();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from the receiver.
        registerReceiver(receiver, new IntentFilter(ACTION_ORIENTATION), RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setPackage limits delivery to this app, and newConfig.orientation supplies the extra.
        sendBroadcast(new Intent(ACTION_ORIENTATION).setPackage(getPackageName()).putExtra("orientation", newConfig.orientation));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; skipping it would leak the receiver.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be started.
        return null;
    }
}
