/*
 * Contract for styling the status bar of each activity. It covers applying, resetting and reading
 * back a BarConfig, setting the icon mode and color, and finding the content view.
 */
package app.statusbar;

import android.app.Activity;
import android.view.ViewGroup;

import immerse.config.BarConfig;

public interface StatusBarHandler {

    ViewGroup getContentView(Activity activity);

    void setIconMode(Activity activity, int mode);

    void applyStyle(Activity activity, BarConfig config);

    void resetStyle(Activity activity);

    void setStatusBarColor2(Activity activity, int color);

    BarConfig getStyle(Activity activity);
}
