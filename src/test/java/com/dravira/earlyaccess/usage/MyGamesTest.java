package com.dravira.earlyaccess.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.MyGameFragment;
import com.dravira.earlyaccess.module.user.task.BetaTester;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Play time the device's usage stats recorded is uploaded and shows in my games. */
public class MyGamesTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BetaTester tester;

    @After
    public void logOut() {
        if (tester != null) {
            tester.logOut();
        }
    }

    @Test
    public void playTimeIsUploadedAndShowsInMyGames() {
        tester = new BetaTester("10003");
        BetaTester.playedOnDevice("com.example.hilltown", 125);
        tester.driver.start(ToolBarActivity.newIntent(app, MyGameFragment.class));
        // the user turns the game-time switch on (a Switch's click has no listener: AppDriver's tap would refuse it)
        tester.driver.find("id:switch_btn").performClick();
        tester.await(() -> tester.calls("data.installed.usedtime.upload") > 0 && tester.calls("user.setting.set") > 0);
        assertEquals("1", tester.lastCall("user.setting.set").param("value"));
        tester.driver.step("back");
        tester.driver.start(ToolBarActivity.newIntent(app, MyGameFragment.class));
        tester.await(() -> tester.driver.texts().contains("山城物语"));
        assertTrue(tester.driver.texts().toString(), tester.driver.texts().contains("已玩2小时5分钟"));
    }
}
