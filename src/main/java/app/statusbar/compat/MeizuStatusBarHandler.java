/*
 * Sets how dark the Meizu status bar icons are by toggling a bit in the meizuFlags field of the
 * window's layout params, found by reflection. setIconMode goes to the delegate when
 * DeviceUtils.isMarshmallowOrAbove() is true, while resetStyle switches on isNougatOrAbove()
 * instead. The reflective path reads the bit from a static field, edits this window's params and
 * writes them back with setAttributes.
 */
package app.statusbar.compat;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import app.statusbar.StatusBarHandler;
import immerse.device.DeviceUtils;

import java.lang.reflect.Field;

/**
 * set the color of icon for Meizu
 */
public class MeizuStatusBarHandler extends DelegatingStatusBarHandler {

    public MeizuStatusBarHandler(StatusBarHandler delegate) {
        super(delegate);
    }

    @Override
    public void setIconMode(Activity activity, int style) {
        if (DeviceUtils.isMarshmallowOrAbove()) {
            super.setIconMode(activity, style);
        } else {
            Window window = activity.getWindow();
            if (window != null) {
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The bit is a static constant read with a null instance, while meizuFlags is
                    // read from this window's own params.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    if (style == 2) {
                        //置位后，状态栏字体及图标变成深色
                        value |= bit;
                    } else {
                        // Any style other than 2 clears the bit. For example, value 0x3 with bit
                        // 0x2 becomes 0x1.
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    // Editing the params object alone does not reach the window, so writing it
                    // back here is needed.
                    window.setAttributes(lp);
                } catch (Exception e) {
                    // If either field is absent, the exception is printed and the params are never
                    // written back.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void resetStyle(Activity activity) {
        // Because this checks isNougatOrAbove(), a device where only isMarshmallowOrAbove() holds
        // uses the delegate for setIconMode but this reflective clear for reset.
        if (DeviceUtils.isNougatOrAbove()) {
            super.resetStyle(activity);
        } else {
            Window window = activity.getWindow();
            if (window != null) {
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    // On this path reset always clears the bit and never calls the delegate.
                    value &= ~bit;
                    meizuFlags.setInt(lp, value);
                    window.setAttributes(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
