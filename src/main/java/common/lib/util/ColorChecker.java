package common.lib.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Tells a frame with content from a blank (black) one.
 */
public final class ColorChecker {
    /** A channel above this counts as lit. */
    private static final int DARK_LIMIT = 16;

    private ColorChecker() {
    }

    /** True when more than 1% of the pixels are not near black. */
    public static boolean isColorful(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int lit = 0;
        for (int pixel : pixels) {
            if (Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel))) > DARK_LIMIT) {
                lit++;
            }
        }
        return pixels.length > 0 && lit * 100 > pixels.length;
    }
}
