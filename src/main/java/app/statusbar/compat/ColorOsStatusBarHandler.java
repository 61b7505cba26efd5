/*
 * Switches the ColorOS status bar icon tint by toggling a vendor visibility flag read through
 * reflection, and clears that flag on reset. When DeviceUtils.isLollipopOrBelow() is true, both
 * calls go to the delegate instead. On the reflective path, each method loads the ColorBuild class
 * through getColorBuildClass and reads the ColorOS version, stopping below 6. It then reads the
 * flag value from ColorStatusbarTintUtil and rewrites the decor view's system UI visibility. Any
 * reflective failure is printed and leaves the window unchanged.
 */
package app.statusbar.compat;

import android.app.Activity;
import android.view.Window;

import app.statusbar.StatusBarHandler;
import immerse.device.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ColorOsStatusBarHandler extends DelegatingStatusBarHandler {

    public ColorOsStatusBarHandler(StatusBarHandler delegate) {
        super(delegate);
    }

    @Override
    public void setIconMode(Activity activity, int style) {
        // Only one side runs: the delegate when isLollipopOrBelow() holds, otherwise the
        // reflective path, which never calls the delegate.
        if (DeviceUtils.isLollipopOrBelow()) {
            super.setIconMode(activity, style);
        } else {
            final Window window = activity.getWindow();
            if (window != null) {
                try {
                    Class MiuiBuildClass = getColorBuildClass();
                    // A null class means the ColorBuild lookup failed, so the call ends with no
                    // change.
                    if (MiuiBuildClass == null) {
                        return;
                    }
                    Method getColorOSVERSION = MiuiBuildClass.getDeclaredMethod("getColorOSVERSION");
                    if (getColorOSVERSION == null) {
                        return;
                    }
                    getColorOSVERSION.setAccessible(true);
                    // The version getter is static, hence the null receiver. A null or non-Integer
                    // result throws and ends in the catch below.
                    int api = (Integer) getColorOSVERSION.invoke(null);
                    if (api < 6) {
                        // ColorOS 6 or above only
                        return;
                    }
                    Class colorClass = Class.forName("com.color.view.ColorStatusbarTintUtil");
                    Field field = colorClass.getDeclaredField("SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT");
                    field.setAccessible(true);
                    // The flag is a static field, so it is read with a null instance, and its
                    // value comes from the device at run time.
                    int darkModeFlag = field.getInt(null);
                    int systemUiVisibilityFlags;
                    // Only style 2 sets the flag, and any other style clears it. For example, with
                    // visibility 0x100 and a flag of 0x10, style 2 gives 0x110 and style 1 gives
                    // 0x100.
                    if (style == 2) {
                        systemUiVisibilityFlags = window.getDecorView().getSystemUiVisibility() | darkModeFlag;
                    } else {
                        systemUiVisibilityFlags = window.getDecorView().getSystemUiVisibility() & ~darkModeFlag;
                    }
                    window.getDecorView().setSystemUiVisibility(systemUiVisibilityFlags);
                } catch (Exception e) {
                    // A missing class, method or field all end here, so the decor visibility keeps
                    // its previous value.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void resetStyle(Activity activity) {
        // Same split as setIconMode: the delegate is used only when isLollipopOrBelow() holds.
        if (DeviceUtils.isLollipopOrBelow()) {
            super.resetStyle(activity);
        } else {
            final Window window = activity.getWindow();
            if (window != null) {
                try {
                    Class MiuiBuildClass = getColorBuildClass();
                    if (MiuiBuildClass == null) {
                        return;
                    }
                    Method getColorOSVERSION = MiuiBuildClass.getDeclaredMethod("getColorOSVERSION");
                    if (getColorOSVERSION == null) {
                        return;
                    }
                    getColorOSVERSION.setAccessible(true);
                    int api = (Integer) getColorOSVERSION.invoke(null);
                    if (api < 6) {
                        // ColorOS 6 or above only
                        return;
                    }
                    Class colorClass = Class.forName("com.color.view.ColorStatusbarTintUtil");
                    Field field = colorClass.getDeclaredField("SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT");
                    field.setAccessible(true);
                    int darkModeFlag = field.getInt(null);
                    // Reset always clears the flag, the same result setIconMode gives for any
                    // style other than 2.
                    int systemUiVisibilityFlags = window.getDecorView().getSystemUiVisibility() & ~darkModeFlag;
                    window.getDecorView().setSystemUiVisibility(systemUiVisibilityFlags);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lookup shared by both overrides. It prints the error and returns null, rather than throwing,
     * when the class cannot be loaded.
     */
    Class getColorBuildClass() {
        try {
            return Class.forName("com.color.os.ColorBuild");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
