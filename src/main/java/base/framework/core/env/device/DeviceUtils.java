package base.framework.core.env.device;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

/**
 * Device facts the stat logs carry.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The OS build id (e.g. "UP1A.231005.007").
     */
    public static String getOsId() {
        return Build.ID;
    }

    public static Display getDisplay(Context context) {
        if (context == null) {
            return null;
        }
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return manager != null ? manager.getDisplay(Display.DEFAULT_DISPLAY) : null;
    }
}
