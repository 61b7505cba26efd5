package com.dravira.earlyaccess.module.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.detail.view.DetailStateView;
import com.dravira.earlyaccess.module.download.ui.DownloadManagerFragment;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.DownloadDevice;
import com.dravira.earlyaccess.start.StubServers;
import com.dravira.earlyaccess.support.StorageConfig;
import com.pp.downloadx.interfaces.IFinderMatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The download button of a game's detail page (game 1003 of the seeds, free to download)
 * downloads the APK its URL names from the file server, shows the engine's state, offers the
 * installer on completion, lists the task in the download manager page, which deletes it, and
 * follows the package's install and removal (broadcasts to the AppInstallReceiver TalkApp
 * registers).
 */
public class DownloadJobTest extends AppTest {

    private static final String PACKAGE = "com.example.pixelknight";

    private Application app;
    private File served;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the device: storage with room that the user let the app use, a package installer for APKs
        DownloadDevice.setUp(app);
        // a new install has no downloads on the storage (StorageConfig keeps the first test's folder)
        File[] left = new File(StorageConfig.DOWNLOADER_DIR).listFiles();
        for (File file : left == null ? new File[0] : left) {
            assertTrue(file.delete());
        }
        // the APK that the game's downloadUrl (/files/apk/1003.apk) names
        served = new File(System.getProperty("java.io.tmpdir"), "earlyaccess-files/files/apk/1003.apk");
        served.getParentFile().mkdirs();
        apk = new byte[512 * 1024];
        new Random().nextBytes(apk);
        Files.write(served.toPath(), apk);
    }

    @After
    public void tearDown() {
        StubServers.fileServer().throttle(0);
    }

    @Test
    public void buttonDownloadsTheGameAndOffersTheInstaller() throws Exception {
        DetailStateView button = openDetail();
        assertEquals("去玩", label(button));

        download(button);

        Intent install = awaitInstallIntent();
        File downloaded = downloadedApk();
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        assertEquals(DownloadDevice.APK_TYPE, install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void managerPageListsTheTaskAndDeletesItWithItsFile() throws Exception {
        download(openDetail());
        awaitInstallIntent();
        File downloaded = downloadedApk();

        AppDriver driver = new AppDriver(new File("target/screens"));
        driver.start(ToolBarActivity.newIntent(app, DownloadManagerFragment.class));
        await(() -> driver.texts().contains("已完成(1)") && driver.texts().contains("像素骑士"));
        driver.step("tap=text:编辑");
        driver.step("tap=text:像素骑士");
        driver.step("tap=text:删除(1)");

        await(() -> driver.texts().contains("暂无游戏"));
        assertFalse(driver.texts().contains("像素骑士"));
        assertTrue(fetchTasks().isEmpty());
        assertFalse(downloaded.exists());
    }

    @Test
    public void pauseAndResumeFromTheButton() throws Exception {
        StubServers.fileServer().throttle(64 * 1024);
        DetailStateView button = openDetail();
        download(button);
        await(() -> label(button).equals("暂停"));

        button.performClick();
        await(() -> label(button).equals("继续"));
        int requests = StubServers.fileServer().ranges().size();
        StubServers.fileServer().throttle(0);
        button.performClick();
        confirm("继续下载");
        awaitInstallIntent();

        List<String> ranges = StubServers.fileServer().ranges();
        String resumed = ranges.get(ranges.size() - 1);
        assertTrue(ranges.toString(), ranges.size() > requests && !resumed.startsWith("bytes=0-"));
        assertArrayEquals(apk, Files.readAllBytes(downloadedApk().toPath()));
    }

    @Test
    public void missingFileShowsRetryAndRetryDownloads() throws Exception {
        assertTrue(served.delete());
        DetailStateView button = openDetail();
        download(button);
        await(() -> label(button).equals("重试"));

        // in 下载管理 the user enters and leaves 编辑 (the rows are bound again), then retries the
        // row once the file is served: the row follows its task to the end
        Files.write(served.toPath(), apk);
        AppDriver driver = new AppDriver(new File("target/screens"));
        driver.start(ToolBarActivity.newIntent(app, DownloadManagerFragment.class));
        await(() -> driver.texts().contains("重试"));
        driver.step("tap=text:编辑");
        driver.step("tap=text:取消");
        driver.step("tap=text:重试");
        confirm("继续下载");
        awaitInstallIntent();
        await(() -> driver.texts().contains("已完成(1)"));
        assertFalse(driver.texts().toString(), driver.texts().contains("重试"));
        assertEquals("打开", label(button));
    }

    @Test
    public void installedGameOpensAndRemovedGameIsDownloadedAgain() throws Exception {
        DetailStateView button = openDetail();
        download(button);
        awaitInstallIntent();
        File downloaded = downloadedApk();

        // the user installs it: the APK is removed and "打开" opens the game
        install();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
        await(() -> !downloaded.exists());
        button.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PACKAGE, started.getComponent().getPackageName());

        // the user uninstalls it: "打开" offers the download again
        shadowOf(app.getPackageManager()).deletePackage(PACKAGE);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE)));
        idle();
        button.performClick();
        confirm("下载");
        Intent install = awaitInstallIntent();
        assertEquals(DownloadDevice.APK_TYPE, install.getType());
        assertArrayEquals(apk, Files.readAllBytes(downloadedApk().toPath()));
    }

    private DetailStateView openDetail() throws Exception {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, DetailActivity.newIntent(app, 1003)).setup().get();
        await(() -> {
            View view = activity.findViewById(R.id.view_download);
            return view != null && view.isShown() && !label(view).isEmpty();
        });
        return activity.findViewById(R.id.view_download);
    }

    /** Taps the download button and agrees to download over mobile data (the device has no Wi-Fi). */
    private void download(DetailStateView button) throws Exception {
        button.performClick();
        confirm("继续下载");
    }

    private void confirm(String ok) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.dialog_okButton);
        assertEquals(ok, button.getText().toString());
        button.performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    private Intent awaitInstallIntent() throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<NBTaskInfo> fetchTasks() throws Exception {
        List<NBTaskInfo> tasks = new CopyOnWriteArrayList<>();
        CountDownLatch fetched = new CountDownLatch(1);
        DownloadManager.getInstance().fetchTaskInfos(new IFinderMatch.WholeMatch<>(), list -> {
            tasks.addAll(list);
            fetched.countDown();
        });
        await(() -> fetched.getCount() == 0);
        return tasks;
    }

    private static File downloadedApk() {
        File[] files = new File(StorageConfig.DOWNLOADER_DIR).listFiles((dir, name) -> name.startsWith("像素骑士_") && name.endsWith(".apk"));
        assertNotNull(files);
        assertEquals(1, files.length);
        return files[0];
    }

    private void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = "0.3.1";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static String label(View button) {
        return ((TextView) ((ViewGroup) button).getChildAt(0)).getText().toString().trim();
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper, with Robolectric's clock kept in step with the real one for the
     * engine's delayed work, until the condition holds.
     */
    private static void await(Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private interface Condition {
        boolean holds() throws Exception;
    }
}
