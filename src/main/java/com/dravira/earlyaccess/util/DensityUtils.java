package com.dravira.earlyaccess.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp/px conversion by the display density, and the status bar height.
 */
public class DensityUtils {

    /**
     * dp to px with the system density, rounded to the nearest pixel.
     */
    public static int dp2px(double dp) {
        return toPx(Resources.getSystem().getDisplayMetrics().density, dp);
    }

    public static int dp2px(Context context, double dp) {
        return toPx(context.getResources().getDisplayMetrics().density, dp);
    }

    public static int dpToPx(double dp) {
        return dp2px(dp);
    }

    public static int dp(double dp) {
        return dp2px(dp);
    }

    public static int dipToPx(double dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, double dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, double px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * The system "status_bar_height" dimension, or 0 when the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static int toPx(float density, double dp) {
        return (int) (dp * density + 0.5);
    }
}
