/*
 * Reads the version code, version name and first install time of this app or another package
 * through one PackageManager cached from the application context. Each lookup runs inside a
 * synchronized block on the lock chosen by getLock. Each one turns failures into a fallback value
 * instead of throwing.
 */
package com.dravira.earlyaccess.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

public final class PackageUtils {
    private static final Object mainThreadLock = new Object();
    private static final Object backgroundLock = new Object();
    private static PackageManager packageManager;

    /**
     * Main-thread callers get mainThreadLock; other threads briefly hold mainThreadLock only to
     * fetch backgroundLock, which they then lock, so background lookups serialize among themselves
     * but not with the main thread.
     */
    public static Object getLock() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return mainThreadLock;
        } else {
            synchronized(mainThreadLock) {
                return backgroundLock;
            }
        }
    }

    public static int getVersionCode(Context context) {
        return getVersionCodeOf(context, context.getPackageName());
    }

    public static PackageManager getPackageManager2(Context context) {
        if (packageManager != null) {
            return packageManager;
        } else {
            // Taken from the application context so the static cache does not hold the caller's
            // context; later calls return this instance whatever context they pass.
            packageManager = context.getApplicationContext().getPackageManager();
            return packageManager;
        }
    }

    public static String getVersionName(Context context) {
        return getVersionNameOf(context, context.getPackageName());
    }

    public static int getVersionCodeOf(Context context, String pkgName) {
        Object versionCode;
        synchronized(getLock()) {
            try {
                versionCode = getPackageManager2(context).getPackageInfo(pkgName, 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed lookup, such as an unknown package, yields version code 0.
                versionCode = 0;
            }

            return (Integer)versionCode;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg){
        if(TextUtils.isEmpty(pkg)) return false;
        try
        {
            // GET_UNINSTALLED_PACKAGES lets the lookup also find packages uninstalled with their
            // data kept, which therefore count as installed.
            getPackageManager2(context).getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static String getVersionNameOf(Context context, String pkgName) {
        Object versionName;
        synchronized(getLock()) {
            try {
                versionName = getPackageManager2(context).getPackageInfo(pkgName, 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                versionName = null;
            }

            String result;
            // Both a failed lookup and a package with no versionName return an empty string, never
            // null.
            if (versionName == null) {
                result = "";
            } else {
                result = (String )versionName;
            }

            return result;
        }
    }

    public static long getFirstInstallTime(Context context) {
        return getFirstInstallTimeOf(context, context.getPackageName());
    }

    public static long getFirstInstallTimeOf(Context context, String pkgName) {
        synchronized(getLock()) {
            try {
                return getPackageManager2(context).getPackageInfo(pkgName, 0).firstInstallTime;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the current time is returned, so callers cannot tell a failed lookup
                // from a fresh install.
                return System.currentTimeMillis();
            }
        }
    }
}
