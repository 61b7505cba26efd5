package com.renlaro.network;

import android.content.Context;

/**
 * The caller's access key for the cloud-game server, set once when the SDK starts; ApiClient sends
 * it with every call (the second key signs nothing here).
 */
public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private String accessKey;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String accessKey, String secret) {
        this.accessKey = accessKey;
    }

    synchronized String getAccessKey() {
        return accessKey == null ? "" : accessKey;
    }
}
