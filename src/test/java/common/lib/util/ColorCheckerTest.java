package common.lib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud game counts as started once a captured frame is not black (BlackScreenChecker).
 */
@RunWith(RobolectricTestRunner.class)
public class ColorCheckerTest {

    @Test
    public void aBlackOrNearlyBlackFrameIsNotColorfulAndAFrameWithContentIs() {
        Bitmap frame = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(10, 10, 10));
        frame.setPixel(0, 0, Color.WHITE);
        assertFalse("one lit pixel of 200 is noise", ColorChecker.isColorful(frame));

        for (int x = 0; x < 20; x++) {
            frame.setPixel(x, 5, Color.rgb(0, 0, 200));
        }
        assertTrue(ColorChecker.isColorful(frame));
    }
}
