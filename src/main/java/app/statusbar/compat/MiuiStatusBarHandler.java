/*
 * Sets how dark the MIUI status bar icons are through the window's setExtraFlags, using a flag
 * read reflectively from MiuiWindowManager$LayoutParams. setIconMode uses the delegate only when
 * DeviceUtils reports both isMarshmallowOrAbove() and isMiuiV9, and otherwise takes this
 * extra-flag path. applyStyle caches the config, then either delegates or just sets
 * FLAG_TRANSLUCENT_STATUS. resetStyle delegates, then clears that flag and the dark-mode extra
 * flag.
 */
package app.statusbar.compat;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.chameleon.reflect.Reflector;

import app.statusbar.StatusBarHandler;
import immerse.config.BarConfig;
import immerse.device.DeviceUtils;

/**
 * set the color of icon for MIUI
 */
public class MiuiStatusBarHandler extends DelegatingStatusBarHandler {

    public MiuiStatusBarHandler(StatusBarHandler delegate) {
        super(delegate);
    }

    private void setMiuiIconMode(Activity activity, int style) {
        Window window = activity.getWindow();
        try {
            int darkModeFlag;
            // The looked-up value is cast and unboxed, so a null or non-Integer result throws into
            // the catch.
            darkModeFlag = (Integer) Reflector.g("android.view.MiuiWindowManager$LayoutParams")
                    .b("EXTRA_FLAG_STATUS_BAR_DARK_MODE").c();

            final boolean darkMode = style == 2;
            int mask = darkMode ? darkModeFlag : 0;
            // Style 2 passes darkModeFlag as the first argument, and any other style passes 0. The
            // second argument is always darkModeFlag, the same pair resetStyle sends.
            Reflector.a(window).a("setExtraFlags", new Object[]{mask, darkModeFlag});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyStyle(Activity activity, BarConfig config) {
        // Cached before branching. The KitKat branch caches it again through the parent.
        cache.put(activity.getClass().getName(), config);
        if (DeviceUtils.isKitKatOrAbove()) {
            super.applyStyle(activity, config);
        } else {
            // When isKitKatOrAbove() is false, the delegate is skipped and only translucent status
            // is turned on.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void resetStyle(Activity activity) {
        super.resetStyle(activity);
        Window window = activity.getWindow();
        // Runs after the delegate's reset, so FLAG_TRANSLUCENT_STATUS ends up cleared whatever the
        // delegate did.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //恢复miui的icon颜色
        try {
            int darkModeFlag;
            darkModeFlag = (Integer) Reflector.g("android.view.MiuiWindowManager$LayoutParams")
                    .b("EXTRA_FLAG_STATUS_BAR_DARK_MODE").c();
            Reflector.a(window).a("setExtraFlags", new Object[]{0, darkModeFlag});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIconMode(Activity activity, int style) {
        // Both checks must hold for the delegate; failing either falls back to the extra-flag
        // call.
        if (DeviceUtils.isMarshmallowOrAbove() && DeviceUtils.isMiuiV9(activity)) {
            super.setIconMode(activity, style);
        } else {
            setMiuiIconMode(activity, style);
        }
    }
}
