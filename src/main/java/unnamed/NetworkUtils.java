/*
 * Answers connectivity questions from ConnectivityManager's active network. The static methods
 * take a Context on each call, while the instance methods use the one given to the constructor.
 * Every check treats a network that is present but not connected the same as no network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    public Context context;

    public NetworkUtils(Context context) {
        this.context = context;
    }

    public static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active; each caller here checks
        // for null before use.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public boolean isWifi() {
        return isConnectedType(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobile() {
        return isConnectedType(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * type is a ConnectivityManager TYPE_ constant such as TYPE_WIFI.
     */
    public boolean isConnectedType(int type) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == type;
    }

    /** -1 no network, 0 mobile, 1 wifi, 2 any other connected network. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Example: a connected ethernet network is neither mobile nor wifi, so it gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** The wifi signal on a 0 to 4 scale. */
    public int getWifiLevel() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Passing five levels to calculateSignalLevel is what gives the scale above.
        return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
    }
}
