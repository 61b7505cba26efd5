package com.prirevex.remotecontrol;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of this device's screen in pixels (long side as x): the range the touch coordinates sent to
 * the cloud game are given in.
 */
public final class InputSenderConfig {
    public static int SCREEN_MAX_X = 1920;
    public static int SCREEN_MAX_Y = 1080;

    private InputSenderConfig() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SCREEN_MAX_X = Math.max(metrics.widthPixels, metrics.heightPixels);
        SCREEN_MAX_Y = Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
