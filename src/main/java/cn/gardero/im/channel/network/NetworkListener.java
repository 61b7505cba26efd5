package cn.gardero.im.channel.network;

import android.content.Context;

/**
 * Told when the device's network comes up on Wi-Fi or mobile data, or goes away.
 */
public interface NetworkListener {
    void onWifiConnected(Context context);

    void onMobileConnected(Context context);

    void onNetworkLost(Context context);
}
