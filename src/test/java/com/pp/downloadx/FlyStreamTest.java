package com.pp.downloadx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.pp.downloadx.database.IDownloadDatabase;
import com.pp.downloadx.database.SqliteDownloadDatabase;
import com.pp.downloadx.interfaces.IDTaskInfo;
import com.pp.downloadx.interfaces.IFinderMatch;
import com.pp.downloadx.listeners.OnDTaskInfoListener;
import com.pp.downloadx.service.FlyStreamService;
import com.pp.downloadx.tags.DLCode;
import com.pp.downloadx.tags.DLState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.fileserver.FileServer;

/**
 * Downloads through FlyStream as the app does, from the stub file server, with the engine's
 * service bound in this process.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyStreamTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private Application app;
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4 GiB free in 4 KiB blocks: the engine checks the space before it creates a file
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        server = FileServer.start(served.getRoot());
        startEngine();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void downloadsWholeFileInSegmentsWithMatchingMd5() throws Exception {
        byte[] data = serve("game.bin", 600 * 1024);

        IDTaskInfo task = awaitState(start("game.bin", -1), DLState.COMPLETED);

        assertArrayEquals(md5(data), md5(Files.readAllBytes(new File(task.getLocalPath()).toPath())));
        assertEquals(data.length, task.getFileSize());
    }

    @Test
    public void pausedDownloadResumesWhereItStopped() throws Exception {
        byte[] data = serve("paused.bin", 200 * 1024);
        server.throttle(40 * 1024);
        String id = start("paused.bin", 1);
        await(() -> task(id) != null && task(id).getDlSize() >= data.length / 2);

        List<DLState> states = new CopyOnWriteArrayList<>();
        FlyStream.getInstance().addDTaskInfoListener_2(new IFinderMatch.UniqueMatch(id), new OnDTaskInfoListener<IDTaskInfo>() {
            @Override
            public void onDTaskStateChanged(IDTaskInfo info) {
                states.add(info.getDlState());
            }

            @Override
            public void onProgressChanged(IDTaskInfo info, long lastDlSize, long currDlSize, long speed, int retryCnt) {
            }

            @Override
            public void onDTaskInfoChanged(IDTaskInfo info) {
            }
        });
        FlyStream.getInstance().stop_2(id);
        // the stopped state, too, can reach the cache before its state message: the listener hears it
        await(() -> states.contains(DLState.STOP));
        long pausedAt = task(id).getDlSize();
        states.clear();
        server.throttle(0);
        FlyStream.getInstance().start_2(id);
        // the service takes the command, then the rest downloads while the app's main thread is busy
        for (int i = 0; i < 5000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 5000 && !new File(task(id).getLocalPath()).exists(); i++) {
            Thread.sleep(1);
        }
        // a progress message can bring the completed state to the cache before the state message
        await(() -> states.contains(DLState.COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        IDTaskInfo task = task(id);

        List<String> ranges = server.ranges();
        long resumedFrom = Long.parseLong(ranges.get(ranges.size() - 1).replaceAll("bytes=(\\d+)-.*", "$1"));
        assertTrue(pausedAt > 0 && pausedAt < data.length);
        assertTrue("resumed from " + resumedFrom, resumedFrom >= pausedAt);
        // each message tells the state the task had when it was sent: it completes once
        assertEquals(Arrays.asList(DLState.DOWNLOADING, DLState.COMPLETED), states);
        assertArrayEquals(md5(data), md5(Files.readAllBytes(new File(task.getLocalPath()).toPath())));
    }

    @Test
    public void missingFileEndsInHttpError() throws Exception {
        IDTaskInfo task = awaitState(start("missing.bin", -1), DLState.ERROR);

        assertEquals(DLCode.HTTP_ERR.name(), task.getDlCode());
    }

    @Test
    public void listenerSeesProgressAndFinalState() throws Exception {
        byte[] data = serve("watched.bin", 300 * 1024);
        server.throttle(64 * 1024);
        List<Long> progress = new CopyOnWriteArrayList<>();
        List<DLState> states = new CopyOnWriteArrayList<>();
        FlyStream.getInstance().addDTaskInfoListener_2(new IFinderMatch.WholeMatch(), new OnDTaskInfoListener<IDTaskInfo>() {
            @Override
            public void onDTaskStateChanged(IDTaskInfo info) {
                states.add(info.getDlState());
            }

            @Override
            public void onProgressChanged(IDTaskInfo info, long lastDlSize, long currDlSize, long speed, int retryCnt) {
                progress.add(currDlSize);
            }

            @Override
            public void onDTaskInfoChanged(IDTaskInfo info) {
            }
        });

        start("watched.bin", -1);
        await(() -> states.contains(DLState.COMPLETED));

        assertTrue(progress.toString(), progress.stream().anyMatch(size -> size > 0 && size < data.length));
        assertEquals(data.length, (long) progress.get(progress.size() - 1));
        assertEquals(DLState.COMPLETED, states.get(states.size() - 1));
    }

    @Test
    public void taskListSurvivesNewEngineInstance() throws Exception {
        serve("kept.bin", 64 * 1024);
        String id = start("kept.bin", -1);
        String path = awaitState(id, DLState.COMPLETED).getLocalPath();
        // the engine writes the state to its database on a thread of its own, after it has sent it
        IDownloadDatabase db = new SqliteDownloadDatabase(app);
        await(() -> db.findDTaskInfo(id) != null && db.findDTaskInfo(id).getDlState() == DLState.COMPLETED);

        startEngine();
        List<IDTaskInfo> found = new CopyOnWriteArrayList<>();
        FlyStream.getInstance().fetchDTaskInfos(new IFinderMatch.UniqueMatch(id), found::addAll);
        await(() -> !found.isEmpty());

        assertEquals(DLState.COMPLETED, found.get(0).getDlState());
        assertEquals(path, found.get(0).getLocalPath());
    }

    /**
     * A fresh engine as a new process has it: init as the app does in each process, the download
     * service, and FlyStream bound to it.
     */
    private void startEngine() throws Exception {
        Field instance = FlyStream.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        FlyStream.init(app);
        FlyStreamService service = Robolectric.buildService(FlyStreamService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FlyStreamService.class), service.onBind(null));
        FlyStream.getInstance().fetch_2();
        await(() -> FlyStream.getInstance().hadDTaskInfoFetched());
    }

    private String start(String fileName, int segCount) {
        IDownloadRequest request = FlyStream.getInstance().create(server.url(fileName))
                .setIsWifiOnly(false)
                .setSegCount(segCount);
        String id = request.createInfo().getUniqueID();
        request.start();
        return id;
    }

    private byte[] serve(String fileName, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(new File(served.getRoot(), fileName).toPath(), data);
        return data;
    }

    private static IDTaskInfo task(String id) {
        return FlyStream.getInstance().findDTaskInfo(id);
    }

    private static IDTaskInfo awaitState(String id, DLState state) throws InterruptedException {
        await(() -> task(id) != null && task(id).getDlState() == state);
        return task(id);
    }

    /**
     * Runs the main looper, where the service and the client exchange their messages, until the
     * condition holds, and moves Robolectric's clock on with real time for the engine's delayed
     * work (the progress tick).
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }
}
