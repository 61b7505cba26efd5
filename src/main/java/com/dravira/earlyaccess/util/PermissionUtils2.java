package com.dravira.earlyaccess.util;

import android.content.Context;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.usage.DeviceChecker;

/**
 * Special permissions granted in system settings: usage access and drawing over other apps.
 */
public class PermissionUtils2 {

    public static boolean hasUsageStatsPermission() {
        return DeviceChecker.isUsageAccessGranted(TalkApp.getContext());
    }

    public static void openUsageAccessSettings(Context context) {
        DeviceChecker.openUsageSettings(context);
    }

    public static boolean canDrawOverlays(Context context) {
        return DeviceChecker.hasFloatPermission(context);
    }
}
