/*
 * Sets the status bar icon color by invoking setStatusBarIconColor on the window through
 * Reflector. It picks dark gray for style 2 and white for every other style, and leaves reset to
 * the delegate.
 */
package app.statusbar.compat;

import android.app.Activity;
import android.view.Window;

import com.chameleon.reflect.Reflector;

import app.statusbar.StatusBarHandler;

/**
 * set the color of icon through Window#setStatusBarIconColor
 */
public class IconColorStatusBarHandler extends DelegatingStatusBarHandler {

    public IconColorStatusBarHandler(StatusBarHandler delegate) {
        super(delegate);
    }

    @Override
    public void setIconMode(Activity activity, int style) {
        Window window = activity.getWindow();
        if (window != null) {
            // Style 2 gives 0xff333333 and any other style gives 0xffffffff. The delegate's
            // setIconMode is never called from here.
            if (style == 2) {
                setIconColor(window, 0xff333333);
            } else {
                setIconColor(window, 0xffffffff);
            }
        }
    }

    @Override
    public void resetStyle(Activity activity) {
        super.resetStyle(activity);
    }

    private boolean setIconColor(Window win, int colorf) {
        if (win != null) {
            try {
                Reflector.a(win).a("setStatusBarIconColor", new Object[]{colorf});
                return true;
            } catch (Exception e) {
                // A window without that method ends here and keeps its current icon color.
                e.printStackTrace();
            }
        }
        return false;
    }
}
