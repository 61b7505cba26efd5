package com.dravira.earlyaccess.util;

import android.content.Context;

/**
 * Dimension helpers of the combine pages; the same conversions as DensityUtils.
 */
public class DimenUtils {

    public static int dpToPx(double dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
