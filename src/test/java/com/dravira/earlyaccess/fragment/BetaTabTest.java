package com.dravira.earlyaccess.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The tip banner (resource.getNotifyBetaList) and the beta tab: selected games (op.getAds 1733), game library by category. */
public class BetaTabTest extends AppTest {

    private static final String[] GAMES = {"星海远征", "山城物语", "像素骑士"};

    private static AppDriver mainScreen() {
        AppDriver driver = new AppDriver(new File("target/screens"));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return driver;
    }

    /** The seeded games in the order the category list shows them. */
    private static List<String> categoryGames(AppDriver driver) {
        List<String> games = new ArrayList<>();
        for (String text : Screens.listTexts(driver, "recyclerView")) {
            for (String game : GAMES) {
                if (text.equals(game)) {
                    games.add(game);
                }
            }
        }
        return games;
    }

    @Test
    public void tipShowsTheNewGamesOnceAndJumpsToTheGameLibrary() {
        AppDriver driver = mainScreen();
        driver.step("tap=text:3款新游开测");
        assertTrue(driver.fragments().contains("CombineBetaFragment"));
        assertEquals(1, ((ViewPager) Screens.shown(driver, "combine_viewpager")).getCurrentItem());
        // the next start asks for games new since this check: there are none, so no tip
        assertNull(mainScreen().find("text:3款新游开测"));
    }

    @Test
    public void betaTabListsTheSelectedGamesAndEachCategoryInTheOrderPicked() {
        AppDriver driver = mainScreen();
        driver.step("tap=text:内测");
        List<String> selected = Screens.listTexts(driver, "rv_selected");
        assertTrue(selected.toString(), selected.containsAll(List.of("精选测试", "山城物语", "招募中", "星海远征")));

        driver.step("tap=text:游戏库");
        assertEquals(List.of("像素骑士", "山城物语", "星海远征"), categoryGames(driver));
        driver.step("tap=text:策略");
        // newest first, then most downloaded first
        assertEquals(List.of("像素骑士", "星海远征"), categoryGames(driver));
        driver.step("tap=text:最热");
        assertEquals(List.of("星海远征", "像素骑士"), categoryGames(driver));
        assertNotNull(driver.find("text:最新"));
    }
}
