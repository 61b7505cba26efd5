package com.dravira.earlyaccess.usage;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * What the device allows for game-time recording: the usage-stats API (Android 5.1 and up), the
 * user's usage-access grant, and the floating-window permission.
 */
public class DeviceChecker {

    public static boolean isUsageStatsSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /** A supported device that also has the usage-stats service. */
    public static boolean isTargetDevice(Context context) {
        return isUsageStatsSupported(context) && context.getSystemService(Context.USAGE_STATS_SERVICE) != null;
    }

    public static boolean isUsageAccessGranted(Context context) {
        if (!isUsageStatsSupported(context)) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the system page where the user grants usage access. */
    public static void openUsageSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean hasFloatPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
