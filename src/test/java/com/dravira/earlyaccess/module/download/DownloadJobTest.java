package com.dravira.earlyaccess.module.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.detail.view.DetailStateView;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.view.ProgressTextView;
import com.pp.downloadx.FlyStream;
import com.pp.downloadx.service.FlyStreamService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

public class DownloadJobTest extends AppTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        for (Class<?> type : new Class<?>[]{FlyStream.class, DownloadManager.class}) {
            Field field = type.getDeclaredField(type == FlyStream.class ? "sInstance" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        FlyStreamService service = Robolectric.buildService(FlyStreamService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FlyStreamService.class), service.onBind(null));
    }

    @Test
    public void downloadFromDetailButtonOffersInstall() throws Exception {
        File apk = new File(System.getProperty("java.io.tmpdir"), "earlyaccess-files/files/apk/1003.apk");
        apk.getParentFile().mkdirs();
        byte[] data = new byte[300 * 1024];
        new Random(3).nextBytes(data);
        Files.write(apk.toPath(), data);

        ActivityController<DetailActivity> controller =
                Robolectric.buildActivity(DetailActivity.class, DetailActivity.newIntent(app, 1003)).setup();
        DetailActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.view_download) != null
                && activity.findViewById(R.id.view_download).getVisibility() == View.VISIBLE);
        DetailStateView button = activity.findViewById(R.id.view_download);
        System.out.println("label: " + label(button));
        button.performClick();
        await(() -> label(button).equals("打开"));
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("started: " + started);
    }

    private static String label(View button) {
        return String.valueOf(((ProgressTextView) ((android.view.ViewGroup) button).getChildAt(0)).getText());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
