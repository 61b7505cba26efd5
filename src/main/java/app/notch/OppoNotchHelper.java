/*
 * Reports no notch, so the inherited margin methods never act, while isNotchAllowed checks two
 * global settings against this app's package name and caches the answer statically. The height is
 * the status bar height from the first context.
 */
package app.notch;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import immerse.device.DeviceUtils;

public class OppoNotchHelper extends DefaultNotchHelper {

    private static final String TAG3 = "NotchHelperOPPOImpl";
    private static Boolean isNotchAllowedCache;
    private static Integer notchHeightCache;
    private static Boolean hasNotchCache;

    @Override
    public boolean hasNotch(Context context) {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean isNotchAllowed(Context context) {
        if (isNotchAllowedCache == null) {
            isNotchAllowedCache = false;
            try {
                String oppoApps = Settings.Global.getString(context.getContentResolver(), "key_display_show_dialog_local_apps");
                // Allowed when the first list exists and omits this package; otherwise allowed
                // only if the second list contains the package name. Any read failure caches
                // false, and the first context's package decides for the whole process.
                if (oppoApps != null && !oppoApps.contains(context.getPackageName())) {
                    isNotchAllowedCache = true;
                    return isNotchAllowedCache;
                }
                String oppoApps1 = Settings.Global.getString(context.getContentResolver(), "key_display_fullscreen_local_apps_v1");
                if (oppoApps1 != null && oppoApps1.contains(context.getPackageName())) {
                    isNotchAllowedCache = true;
                }


            } catch (Exception e) {
                isNotchAllowedCache = false;
            }
        }
        return isNotchAllowedCache;
    }

    @Override
    public int getNotchHeight(Context context) {
        if (notchHeightCache == null) {
            notchHeightCache = DeviceUtils.getStatusBarHeight(context);
        }

        return notchHeightCache;
    }

}
