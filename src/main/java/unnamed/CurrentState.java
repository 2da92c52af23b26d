/*
 * Captures the active network as a value pair of connected flag and network type, so that two
 * snapshots can be compared to tell whether connectivity changed.
 */
package unnamed;

import android.net.NetworkInfo;

import com.ralreno.oncon.application.MyApplication;

/** The device's network state: connected or not, and over which network type. */
public class CurrentState {
    public final boolean connected;
    public final int type;

    public CurrentState(boolean connected, int type) {
        this.connected = connected;
        this.type = type;
    }

    public static CurrentState get() {
        NetworkInfo info = NetworkUtils.activeNetwork(MyApplication.getInstance());
        // With no active network, the state is disconnected with type -1.
        return info == null ? new CurrentState(false, -1) : new CurrentState(info.isConnected(), info.getType());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CurrentState && ((CurrentState) o).connected == connected && ((CurrentState) o).type == type;
    }

    @Override
    public int hashCode() {
        // Equal states hash alike because equals compares the same two fields; for example,
        // connected on type 1 gives 3.
        return type * 2 + (connected ? 1 : 0);
    }
}
