/*
 * Routes the app's broadcasts: sending goes through the application and is limited to its own
 * package, while registering and unregistering pass straight to the given context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralreno.oncon.application.MyApplication;

/** App-wide broadcasts: sent from the application to receivers registered in this app only. */
public class DaemonManager {

    public static void sendBroadcast(Intent intent) {
        MyApplication app = MyApplication.getInstance();
        // Setting the package keeps receivers in other apps from getting the intent. The caller's
        // intent object is changed in place.
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The receiver is tied to this context, so it must be unregistered on the same one.
        context.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
