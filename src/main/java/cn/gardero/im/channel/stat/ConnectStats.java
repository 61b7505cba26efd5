package cn.gardero.im.channel.stat;

import android.content.Context;

import cn.gardero.im.channel.network.NetworkUtils;

/**
 * Counts the failed connects of a chain and reports the chain once it connects.
 */
public class ConnectStats {
    private int failures;
    private long startTime;

    public synchronized void onConnectStart(Context context, long time) {
        startTime = time;
    }

    public synchronized void onConnectFail(Context context, long connectTime) {
        failures++;
    }

    public synchronized void onConnectSuccess(Context context, long totalTime, long connectTime) {
        Tracker.getInstance().newEvent()
                .action("connect_stats")
                .put("count", failures)
                .put("cost_time", totalTime)
                .put("k1", connectTime)
                .put("k2", startTime)
                .put("network", NetworkUtils.getNetworkType(context))
                .commit();
        failures = 0;
    }
}
