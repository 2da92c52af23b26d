package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.receiver.ConnectivityReceiver;

/**
 * Keeps the last network state seen. Its ConnectivityReceiver asks for an update only when a
 * connectivity broadcast finds the state changed and no update is pending.
 */
public class StateManager {
    public CurrentState lastState;
    public boolean pending;

    public void start(Context context) {
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        receiver.manager = this;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void update() {
        pending = true;
        lastState = CurrentState.get();
        pending = false;
    }
}
