package com.dravira.earlyaccess.maintip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.SettingFragment;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.user.task.BetaTester;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.util.DeviceUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * "check update" in the settings offers a newer build, and none to the newest one; a build the
 * gateway forces out is asked to update when the main screen starts, in a dialog that stays.
 */
public class SelfUpdateTest extends AppTest {

    private BetaTester tester;

    @Before
    public void publishApk() throws Exception {
        // the newest build's APK, as the file server serves it (update.json's downloadUrl)
        File apk = new File(System.getProperty("java.io.tmpdir"), "earlyaccess-files/files/apk/earlyaccess-2.1.0.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[4096]);
    }

    @After
    public void logOut() {
        tester.logOut();
    }

    /** The installed build is versionCode (a fresh process reads it again); the user is logged in. */
    private void installed(int versionCode) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = versionCode;
        ReflectionHelpers.setStaticField(DeviceUtils.class, "cachedVersionCode", 0);
        tester = new BetaTester("10001");
        ShadowDialog.reset();
    }

    /** The user checks for an update in the settings. */
    private Dialog checkUpdate(int versionCode) {
        installed(versionCode);
        tester.driver.start(ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), SettingFragment.class));
        tester.driver.step("tap=id:update_ll");
        tester.await(() -> tester.calls("checkUpdate") > 0);
        tester.driver.settle();
        assertEquals(String.valueOf(versionCode), tester.lastCall("checkUpdate").param("versionCode"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void newerBuildIsOffered() {
        Dialog dialog = checkUpdate(15000);
        assertEquals("修复已知问题，提升稳定性。", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newestBuildIsNotOffered() {
        assertNull(checkUpdate(20100));
    }

    @Test
    public void forcedBuildIsAskedToUpdateWhenTheMainScreenStarts() {
        installed(9000);
        // the main screen counts its starts and checks from the third one on
        ShareDataAccessor.getInstance().put("start_client_count", 2);
        tester.driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tester.await(() -> tester.calls("checkUpdate") > 0);
        assertEquals("9000", tester.lastCall("checkUpdate").param("versionCode"));
        tester.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the forced dialog (update or quit)", dialog.findViewById(R.id.tv_quit));
        dialog.onBackPressed();
        tester.driver.settle();
        assertTrue(dialog.isShowing());
    }
}
