package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public Context context;

    public NetworkUtils(Context context) {
        this.context = context;
    }

    public static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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

    public boolean isConnectedType(int type) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == type;
    }
}
