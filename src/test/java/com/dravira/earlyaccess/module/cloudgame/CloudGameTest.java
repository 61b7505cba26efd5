package com.dravira.earlyaccess.module.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.BetaTaskFragment;
import com.dravira.earlyaccess.module.user.task.BetaTester;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;
import com.prirevex.remotecontrol.ShadowInputSender;
import com.renlaro.sdk.ShadowBlackScreenChecker;
import com.renlaro.sdk.ShadowJniBridge;
import com.taobao.orange.OrangeConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A cloud game is queued for, its bubble shows the place falling, it starts on a free seat,
 * is played (play-time heartbeat) and ends; a player who leaves the game untouched is asked and then
 * taken out.
 */
@Config(shadows = {ShadowJniBridge.class, ShadowBlackScreenChecker.class, ShadowInputSender.class})
public class CloudGameTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BetaTester tester;

    @After
    public void logOut() {
        if (tester != null) {
            tester.logOut();
        }
    }

    /** Another player's phone calls the gateway's cloud-game API. */
    private static String otherPlayer(String uid, String api, long gameId) throws Exception {
        String ticket = StubServers.gateway().openSession(uid);
        URL url = new URL(StubServers.gateway().url() + "/gw/mtop.wandoujia.cp.server." + api + "/1.0/");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("service-ticket", ticket);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode("{\"gameId\":\"" + gameId + "\"}", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The texts of the app's floating windows (the queue bubble and its dialogs). */
    private List<String> floatingTexts() {
        List<String> texts = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            collect(view, texts);
        }
        return texts;
    }

    private View floating(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(id) != null) {
                return view.findViewById(id);
            }
        }
        return null;
    }

    /** The queue's bubble or one of its dialogs floats. */
    private boolean queueWindowShown() {
        return floating(R.id.tv_float_desc) != null || floating(R.id.dialog_cg_queue_enterable_okButton) != null
                || floating(R.id.dialog_cg_queue_timeout_okButton) != null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** On game 1001's beta tasks page the user joins its cloud test (unless joined before) and taps its "云游戏试玩" step. */
    private void playCloudGame(String uid) {
        tester = new BetaTester(uid);
        Intent intent = ToolBarActivity.newIntent(app, BetaTaskFragment.class);
        intent.putExtra("appId", 1001L);
        tester.driver.start(intent);
        ((RecyclerView) tester.driver.find("id:recyclerView")).scrollToPosition(1);
        tester.driver.settle();
        if (!"已参与".contentEquals(tester.button("参与内测").getText())) {
            tester.button("参与内测").performClick();
            tester.driver.settle();
            tester.driver.step("tap=text:确定");       // the cloud test's description
        }
        tester.await(() -> "开始游戏".contentEquals(tester.button("云游戏试玩").getText()));
        tester.button("云游戏试玩").performClick();
    }

    @Test
    public void queuedGameStartsOnAFreeSeatAndEnds() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // the game's one seat is taken, and one player waits before us
        assertTrue(otherPlayer("10002", "cloudgame.queue.startGame", 1001).contains("\"scheduleId\":9"));
        assertTrue(otherPlayer("10001", "cloudgame.queue.startGame", 1001).contains("\"position\":1"));
        playCloudGame("10003");
        tester.await(() -> floatingTexts().contains("第2位"));
        otherPlayer("10001", "cloudgame.queue.endQueue", 1001);
        tester.await(() -> floatingTexts().contains("第1位"));
        otherPlayer("10002", "cloudgame.queue.endGame", 1001);
        tester.await(() -> floatingTexts().contains("等待进入"));
        // the user's turn: the bubble asks to enter; entering takes the free seat and opens the game
        floating(R.id.dialog_cg_queue_enterable_okButton).performClick();
        tester.await(() -> tester.driver.find("text:继续") != null);
        tester.driver.step("tap=text:继续");          // not on Wi-Fi: the user goes on
        tester.await(() -> tester.driver.current() instanceof CloudGameActivity);
        // the SDK locks a streaming resource for the seat it was given
        long scheduleId = ((CloudGameActivity) tester.driver.current()).getIntent().getSerializableExtra(CloudGameActivity.KEY_CONFIG) == null
                ? 0 : ((StartGameResult) tester.driver.current().getIntent().getSerializableExtra(CloudGameActivity.KEY_CONFIG)).scheduleId;
        tester.await(() -> StubServers.cloudApi().lockedSessions().contains(scheduleId));
        // the stream comes up: the game is ready, its play time is counted, no launch time-out
        tester.await(() -> tester.calls("cloudgame.queue.gameHeartbeat") > 0);
        assertNull(floating(R.id.dialog_cg_launch_timeout_okButton));
        // the queue's windows close once the game is entered
        assertFalse(queueWindowShown());
        tester.driver.step("back");
        tester.await(() -> tester.calls("cloudgame.queue.endGame") > 0);
        assertEquals(String.valueOf(1001), tester.lastCall("cloudgame.queue.endGame").param("gameId"));
        assertFalse(queueWindowShown());
    }

    @Test
    public void anUntouchedGameAsksAndEndsAMinuteLater() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // the remote config has the game ask after 1 s without a touch (5 minutes by default)
        OrangeConfig.getInstance().updateConfig("newbean", Collections.singletonMap("cloud_gaming_no_touch_interval", "1"));
        playCloudGame("10001");                       // joined this cloud test before (betas.json)
        tester.await(() -> tester.driver.find("text:继续") != null);
        tester.driver.step("tap=text:继续");          // not on Wi-Fi: the user goes on
        tester.await(() -> tester.driver.current() instanceof CloudGameActivity);
        tester.await(() -> tester.driver.find("text:长时间无操作行为") != null);
        assertEquals(0, tester.calls("cloudgame.queue.endGame"));
        // nobody answers: a minute later the game is ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tester.await(() -> tester.calls("cloudgame.queue.endGame") > 0);
        tester.await(() -> !(tester.driver.current() instanceof CloudGameActivity));
    }
}
