package com.dravira.earlyaccess.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.start.AppTest;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Values pushed to the Orange store reach the app's readers and the observers TalkApp set up. */
public class RemoteConfigTest extends AppTest {

    @Test
    public void pushedValuesAreReadAndObserved() {
        try {
            Map<String, String> values = new HashMap<>();
            values.put("enable_product_plan_b", "1");
            values.put("show_task_start_dialog", "0");
            OrangeConfig.getInstance().updateConfig("newbean", values);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShareDataAccessor.getInstance().getBoolean("enable_product_plan_b"));
            assertFalse(OrangeHelper.getBooleanConfig("show_task_start_dialog", true));
            assertEquals("30", OrangeHelper.getConfigValue("max_forward_count", "30"));

            OrangeConfig.getInstance().updateConfig("newbean", Collections.singletonMap("enable_product_plan_b", "0"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShareDataAccessor.getInstance().getBoolean("enable_product_plan_b"));
            assertTrue(OrangeHelper.getBooleanConfig("show_task_start_dialog", true));
        } finally {
            OrangeConfig.getInstance().updateConfig("newbean", Collections.<String, String>emptyMap());
        }
    }
}
