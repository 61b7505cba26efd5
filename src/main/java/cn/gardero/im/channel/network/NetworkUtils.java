package cn.gardero.im.channel.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from ConnectivityManager.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = context != null
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return "wifi", "mobile", "other", or "none" when no network is connected
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /**
     * Passes the network now connected (or lost) to the listener; used on connectivity changes.
     */
    public static void notifyNetwork(Context context, NetworkListener listener) {
        String type = getNetworkType(context);
        if ("none".equals(type)) {
            listener.onNetworkLost(context);
        } else if ("wifi".equals(type)) {
            listener.onWifiConnected(context);
        } else {
            listener.onMobileConnected(context);
        }
    }
}
