/*
 * Records each activity's BarConfig under its class name, then hands the call to the delegating
 * parent.
 */
package app.statusbar.compat;

import android.app.Activity;

import app.statusbar.StatusBarHandler;
import immerse.config.BarConfig;

/**
 * cache the config of status bar
 */
public class CachingStatusBarHandler extends DelegatingStatusBarHandler {

    public CachingStatusBarHandler(StatusBarHandler delegate) {
        super(delegate);
    }

    @Override
    public void applyStyle(Activity activity, BarConfig config) {
        // Because the config is stored first, getStyle returns it even if the delegate's
        // applyStyle throws. The parent then stores it again.
        cache.put(activity.getClass().getName(), config);
        super.applyStyle(activity, config);
    }
}
