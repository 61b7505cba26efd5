package cn.gardero.im.common.network.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import base.framework.core.env.app.ContextProvider;

/**
 * Names the network the device is on ("wifi", "mobile", "none") for the stat logs.
 */
public final class NetworkStateManager {

    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    private NetworkStateManager() {
    }

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public String getName() {
        Context context = ContextProvider.getInstance().getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
