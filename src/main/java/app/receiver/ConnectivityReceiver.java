/*
 * Reacts to a broadcast by calling manager.update() on a background thread, unless the current
 * state matches manager.lastState or an update is pending.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import unnamed.CurrentState;
import unnamed.StateManager;

public class ConnectivityReceiver extends BroadcastReceiver {

    public StateManager manager;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs the check and update on AsyncTask's shared executor rather than the broadcast
        // thread.
        AsyncTask.execute(new Runnable() {
            public void run() {
                if(CurrentState.get().equals(manager.lastState)){
                    // state unchanged - skip processing
                    return;
                }
                if (manager.pending) {
                    return;
                }
                manager.update();
            }
        });
    }
}
