package immerse.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.notch.OfficialNotchHelper;
import immerse.config.BarConfig;
import immerse.config.Immerse;

@RunWith(RobolectricTestRunner.class)
public class ImmerseTest {

    public static class PlainActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    /** Declares its bar by annotation: light bar (dark icons) in a given colour. */
    @Immerse(mode = 2, immerseBgColor = 0xFFEEEEEE)
    public static class AnnotatedActivity extends PlainActivity {
    }

    @Before
    public void init() {
        ImmerseApi.init(RuntimeEnvironment.getApplication());
    }

    private static boolean lightIcons(Activity activity) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void barConfigSetsStatusBarColourAndIconModeAndResetClearsThem() {
        Activity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        BarConfig config = new BarConfig();
        config.immerse = true;
        config.mode = 2;
        config.immerseBgColor = 0xFF112233;
        ImmerseApi.setActivityConfig(activity, config);
        assertEquals(0xFF112233, activity.getWindow().getStatusBarColor());
        assertTrue(lightIcons(activity));
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);

        config.mode = 1;
        ImmerseApi.setActivityConfig(activity, config);
        assertFalse(lightIcons(activity));

        config.mode = 2;
        ImmerseApi.setActivityConfig(activity, config);
        ImmerseApi.resetActivity(activity);
        assertFalse(lightIcons(activity));
        assertNotEquals(0xFF112233, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void activityCreationAppliesItsAnnotationThroughTheInstrumentationHook() {
        Activity activity = Robolectric.buildActivity(AnnotatedActivity.class).setup().get();
        assertEquals(0xFFEEEEEE, activity.getWindow().getStatusBarColor());
        assertTrue(lightIcons(activity));
        assertEquals(2, ImmerseApi.getActivityConfig(activity).mode);
    }

    @Test
    public void notchHelperOfTheDeviceAnswersForAWindowWithoutACutout() {
        Activity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        OfficialNotchHelper helper = new OfficialNotchHelper();
        assertFalse(helper.hasNotch(activity));
        assertEquals(helper.getNotchHeight(activity), immerse.device.DeviceUtils.getStatusBarHeight(activity));
    }
}
