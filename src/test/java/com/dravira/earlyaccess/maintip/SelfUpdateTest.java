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
import com.dravira.earlyaccess.module.user.task.BetaTester;
import com.dravira.earlyaccess.start.AppDriver;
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

/** J14: the update check of the main screen offers a newer build, forced for too old ones, none for the newest. */
public class SelfUpdateTest extends AppTest {

    private BetaTester tester;

    @Before
    public void publishApk() throws Exception {
        // the newest build's APK, as the file server serves it (update.json's downloadUrl)
        File apk = new File(System.getProperty("java.io.tmpdir"), "earlyaccess-files/files/apk/earlyaccess-2.1.0.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[4096]);
    }

    /** The installed build is versionCode (a fresh process reads it again); the user is logged in. */
    private void install(int versionCode) {
        tester = new BetaTester("10001");
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = versionCode;
        ReflectionHelpers.setStaticField(DeviceUtils.class, "cachedVersionCode", 0);
    }

    private Dialog startMainScreen() {
        AppDriver driver = tester.driver;
        ShadowDialog.reset();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("DBG upd " + com.dravira.earlyaccess.start.StubServers.gateway().received().stream().map(r -> r.api.replace("mtop.wandoujia.cp.server.", "") + "@" + r.userId).collect(java.util.stream.Collectors.toList()) + " count " + com.dravira.earlyaccess.module.storage.ShareDataAccessor.getInstance().getInt("start_client_count") + " dialog " + dialog + " frags " + driver.fragments());
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @After
    public void logOut() {
        tester.logOut();
    }

    @Test
    public void optionalUpdateOfferedFromTheSecondStart() {
        install(15000);
        assertNull(startMainScreen());
        Dialog dialog = startMainScreen();
        assertNotNull(dialog);
        assertEquals("修复已知问题，提升稳定性。", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        dialog.findViewById(R.id.v_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndDownloads() {
        install(1);
        startMainScreen();
        Dialog dialog = startMainScreen();
        assertNotNull(dialog);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        for (int i = 0; i < 50 && !"下载完成".contentEquals(confirm.getText()); i++) {
            new AppDriver(new File("target/screens")).settle();
        }
        assertEquals("下载完成", confirm.getText().toString());
    }

    @Test
    public void noUpdateForTheNewestBuild() {
        install(20100);
        startMainScreen();
        assertNull(startMainScreen());
    }
}
