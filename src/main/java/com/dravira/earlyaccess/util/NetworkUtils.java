/*
 * Finds a usable network for three connection checks: the active network if it is connected,
 * otherwise the first connected entry from the full network list.
 */
package com.dravira.earlyaccess.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * Returns null when the service is missing or any exception is thrown, for example when a
     * permission check fails.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return info;
                } else {
                    NetworkInfo[] infos = cm.getAllNetworkInfo();
                    if (infos == null) {
                        return null;
                    } else {
                        for (int i = 0; i < infos.length; ++i) {
                            if (infos[i] != null && infos[i].isConnected()) {
                                info = infos[i];
                                return info;
                            }
                        }

                        // Reached when nothing is connected; info is then the unconnected active
                        // network or null, which is why each check below tests isConnected again.
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Compares the raw network type code against 0, where isWifiConnected uses 1.
        return info != null && info.isConnected() && info.getType() == 0;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == 1;
    }
}
