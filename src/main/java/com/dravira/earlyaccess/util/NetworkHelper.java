package com.dravira.earlyaccess.util;

import android.content.Context;

/**
 * Connectivity check for screens that need the network before acting.
 */
public class NetworkHelper {

    public static boolean isConnected(Context context) {
        return context != null && NetworkUtils.isNetworkConnected(context);
    }
}
