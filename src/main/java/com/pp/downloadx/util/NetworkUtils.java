/*
 * Checks connectivity through ConnectivityManager. The three checks share getActiveNetworkInfo and
 * differ only in the connection and type they demand.
 */
package com.pp.downloadx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isConnected2(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null;
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Prefers the active network when it is connected, otherwise the first connected entry from
	 * getAllNetworkInfo. When none is connected it returns the active entry, which may be null or
	 * disconnected, so isConnected2 can be true while the typed checks, which test isConnected
	 * again, are false. Exceptions give null.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr == null) {
				return null;
			}

			NetworkInfo result = mgr.getActiveNetworkInfo();
			if (result != null && result.isConnected()) {
				return result;
			}

			NetworkInfo[] infoArray = mgr.getAllNetworkInfo();
			if (infoArray == null) {
				return null;
			}

			for (int i = 0; i < infoArray.length; i++) {
				NetworkInfo info = infoArray[i];
				if (info != null && info.isConnected()) {
					return info;
				}
			}

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
