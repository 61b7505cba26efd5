package com.dravira.earlyaccess.module.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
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
import com.renlaro.sdk.ShadowJniBridge;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** J11: a cloud game is queued for, its bubble shows the place falling, it starts on a free seat and ends. */
@Config(shadows = {ShadowJniBridge.class, ShadowInputSender.class})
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

    @Test
    public void queuedGameStartsOnAFreeSeatAndEnds() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // the game's one seat is taken, and one player waits before us
        assertTrue(otherPlayer("10002", "cloudgame.queue.startGame", 1001).contains("\"scheduleId\":9"));
        assertTrue(otherPlayer("10001", "cloudgame.queue.startGame", 1001).contains("\"position\":1"));
        tester = new BetaTester("10003");
        Intent intent = ToolBarActivity.newIntent(app, BetaTaskFragment.class);
        intent.putExtra("appId", 1001L);
        tester.driver.start(intent);
        ((RecyclerView) tester.driver.find("id:recyclerView")).scrollToPosition(1);
        tester.driver.settle();
        tester.button("参与内测").performClick();
        tester.driver.settle();
        tester.driver.step("tap=text:OK");           // the cloud test's description
        tester.await(() -> "开始游戏".contentEquals(tester.button("云游戏试玩").getText()));
        tester.button("云游戏试玩").performClick();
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
        tester.driver.step("back");
        tester.await(() -> tester.calls("cloudgame.queue.endGame") > 0);
        assertEquals(String.valueOf(1001), tester.lastCall("cloudgame.queue.endGame").param("gameId"));
    }
}
