package com.dravira.earlyaccess.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.fragment.Screens;
import com.dravira.earlyaccess.module.video.VideoHeaderView;
import com.dravira.earlyaccess.module.video.VideoPreviewView;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.gateway.Sms;

/** The game detail page (resource.getDetail, news.listDynamics, rec.listRelatedGames, favor.*) and its header video. */
public class DetailTest extends AppTest {

    private static AppDriver detail(AppDriver driver, long gameId) {
        driver.start(DetailActivity.newIntent(RuntimeEnvironment.getApplication(), gameId));
        return driver;
    }

    private static String favorText(AppDriver driver) {
        return ((TextView) driver.find("id:view_favor").findViewById(com.dravira.earlyaccess.R.id.favor_txt)).getText().toString();
    }

    private static long calls(String api, long gameId) {
        return StubServers.gateway().received().stream().filter(request -> request.api.endsWith(api)
                && String.valueOf(gameId).equals(request.param("dataId"))).count();
    }

    @Test
    public void detailShowsTheGameOfTheIdWithItsTrendsAndRelatedGames() {
        AppDriver driver = detail(new AppDriver(new File("target/screens")), 1002);
        List<String> texts = driver.texts();
        for (String text : new String[]{"山城物语", "开发者：青石游戏", "模拟经营", "经营一座山间小城。", "山城物语内测群",
                "开发者的话：关于第二次测试", "山城物语首测开启", "星海远征", "版本 1.0.0 · 更新于 2024.06.01 · 99 MB"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // the group's name and its 进群 are side by side, not drawn over each other
        View name = driver.find("text:山城物语内测群");
        Rect nameRect = new Rect();
        Rect joinRect = new Rect();
        assertTrue(name.getGlobalVisibleRect(nameRect)
                && ((View) name.getParent()).findViewById(com.dravira.earlyaccess.R.id.tv_btn).getGlobalVisibleRect(joinRect));
        assertFalse(nameRect + " and 进群 " + joinRect, Rect.intersects(nameRect, joinRect));
    }

    @Test
    public void aGameTheGatewayDoesNotKnowShowsTheErrorState() {
        AppDriver driver = detail(new AppDriver(new File("target/screens")), 9999);
        assertTrue(Screens.shown(driver, "error_view") != null);
        assertFalse(driver.texts().contains("关注"));
        // the error view tells it, and a tap on it asks for the detail again
        long asked = StubServers.gateway().received().stream().filter(request -> request.api.endsWith("resource.getDetail")).count();
        driver.step("tap=text:加载失败，点击重试");
        assertEquals(asked + 1, StubServers.gateway().received().stream().filter(request -> request.api.endsWith("resource.getDetail")).count());
    }

    @Test
    public void followNeedsLoginThenFlipsTheButtonAndTheGatewayFavourites() {
        AppDriver driver = detail(new AppDriver(new File("target/screens")), 1003);
        driver.step("tap=id:view_favor");
        // logged out: the login screen comes first; after it, the page shows the state the gateway keeps
        driver.step("type=id:quick_login_txtPhoneNum=13800000002");
        driver.step("tap=id:quick_login_btnGetVerifyCode");
        driver.step("type=id:quick_login_txtVerifyCode=" + Sms.lastCode("13800000002"));
        driver.step("tap=id:quick_login_btnLogin");
        assertTrue(driver.current() instanceof DetailActivity);
        assertEquals("关注", favorText(driver));

        long added = calls("favor.add", 1003);
        driver.step("tap=id:view_favor");
        assertEquals("已关注", favorText(driver));
        assertEquals(added + 1, calls("favor.add", 1003));
        assertEquals("已关注", favorText(detail(driver, 1003)));

        long removed = calls("favor.remove", 1003);
        driver.step("tap=id:view_favor");
        driver.step("tap=text:确认取关");
        assertEquals("关注", favorText(driver));
        assertEquals(removed + 1, calls("favor.remove", 1003));
        assertEquals("关注", favorText(detail(driver, 1003)));
    }

    @Test
    public void headerVideoPlaysOnATapAndPausesInItsFullScreenPreview() {
        AppDriver driver = detail(new AppDriver(new File("target/screens")), 1001);
        VideoHeaderView video = (VideoHeaderView) driver.find("id:videoView");
        assertFalse(video.isPlaying());
        // no Wi-Fi here, so no auto-play: the tap prepares the player, which starts once prepared
        driver.step("tap=id:videoView");
        assertTrue(video.isPlaying());
        driver.step("tap=id:videoView");
        // the full-screen preview plays the same video; its controller's button pauses it
        assertEquals("MMPreviewActivity", driver.current().getClass().getSimpleName());
        android.view.ViewParent preview = Screens.shown(driver, "playBtn").getParent();
        while (!(preview instanceof VideoPreviewView)) {
            preview = preview.getParent();
        }
        assertTrue(((VideoPreviewView) preview).isPlaying());
        driver.step("tap=id:playBtn");
        assertFalse(((VideoPreviewView) preview).isPlaying());
    }

    @Test
    public void headerVideoEndsBackOnItsCoverAndATapPlaysItAgain() {
        AppDriver driver = detail(new AppDriver(new File("target/screens")), 1001);
        VideoHeaderView video = (VideoHeaderView) driver.find("id:videoView");
        driver.step("tap=id:videoView");
        assertTrue(video.isPlaying());
        assertTrue(Screens.shown(driver, "progress") != null);
        // the whole video plays out (the player stand-in's videos last 10 s)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        driver.settle();
        assertFalse(video.isPlaying());
        assertTrue(Screens.shown(driver, "progress") == null && Screens.shown(driver, "sound_switch") == null);
        driver.step("tap=id:videoView");
        assertTrue(video.isPlaying());
    }
}
