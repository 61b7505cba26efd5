/*
 * KitKat variant whose applyStyle only records the config. Its resetStyle turns off
 * fitsSystemWindows on the first child of the content view and asks for a new fit.
 */
package app.statusbar.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import immerse.config.BarConfig;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class KitKatStatusBarHandler extends BaseStatusBarHandler {

    @Override
    public void applyStyle(Activity activity, BarConfig config) {
        styles.put(activity.getClass().getName(), config);
    }

    @Override
    public void resetStyle(Activity activity) {
        ViewGroup contentView = getContentView(activity);
        View childView = contentView.getChildAt(0);
        // An empty content view makes reset a no-op.
        if (childView == null) return;
        childView.setFitsSystemWindows(false);
        childView.requestFitSystemWindows();
    }
}
