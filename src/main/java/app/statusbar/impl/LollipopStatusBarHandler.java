/*
 * Lollipop variant that draws the status bar background itself. applyStyle drops translucency,
 * lays the content out behind the bar, colors the bar with config.immerseBgColor and decides how
 * the first content child handles insets. The bar color from before the first apply is kept in
 * savedStatusBarColor and restored by resetStyle, which also clears the layout flags.
 * setStatusBarColor2 sets the color directly.
 */
package app.statusbar.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import immerse.config.BarConfig;

@TargetApi(21)
public class LollipopStatusBarHandler extends KitKatStatusBarHandler {
    /**
     * Zero means the color has not been captured yet, so an original color of 0 is never restored.
     */
    private int savedStatusBarColor;

    @Override
    public void applyStyle(Activity activity, BarConfig config) {
        styles.put(activity.getClass().getName(), config);

        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        int decorVisibility = window.getDecorView().getSystemUiVisibility();
        decorVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(decorVisibility);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Captured once per handler instance, not per activity, so the first activity styled
        // supplies the color that every later reset restores.
        if (savedStatusBarColor == 0) {
            savedStatusBarColor = window.getStatusBarColor();
        }
        window.setStatusBarColor(config.immerseBgColor);

        final ViewGroup contentView = getContentView(activity);
        View childView = contentView.getChildAt(0);
        if (childView == null) return;
        // Without a custom background, the child is padded clear of the bar through
        // fitsSystemWindows. With one, it fills the space behind the bar and any padding on it is
        // zeroed.
        if (!config.customImmerseBg) {
            childView.setFitsSystemWindows(true);
            childView.requestApplyInsets();
        } else {
            childView.setFitsSystemWindows(false);
            childView.setPadding(0, 0, 0, 0);
            childView.requestApplyInsets();
        }
    }

    @Override
    public void resetStyle(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (savedStatusBarColor != 0) {
            window.setStatusBarColor(savedStatusBarColor);
        }
        // Only these two layout bits are removed and the other visibility bits stay. The child's
        // fitsSystemWindows from applyStyle is left as it is.
        int decorVisibility = window.getDecorView().getSystemUiVisibility();
        decorVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(decorVisibility);
    }

    @Override
    public void setStatusBarColor2(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }
}
