package com.dravira.earlyaccess.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.fragment.Screens;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J06: the search box of the home tab (search.list). */
public class SearchTest extends AppTest {

    private static AppDriver searchScreen() {
        AppDriver driver = new AppDriver(new File("target/screens"));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        driver.step("tap=id:iv_search");
        assertTrue(driver.current() instanceof SearchActivity);
        return driver;
    }

    @Test
    public void aWordOfAGameNameFindsItAndAnUnknownWordShowsTheEmptyState() {
        AppDriver driver = searchScreen();
        driver.step("type=id:et_search=山城");
        driver.step("tap=id:tv_search");
        assertTrue(driver.current() instanceof SearchResultActivity);
        List<String> found = Screens.listTexts(driver, "recyclerView");
        assertTrue(found.toString(), found.contains("山城物语"));
        assertFalse(found.contains("星海远征"));

        driver.step("back");
        driver.step("type=id:et_search=不存在的游戏");
        driver.step("tap=id:tv_search");
        assertNotNull(driver.find("text:暂无相关搜索结果"));
    }

    @Test
    public void anEmptyQueryAsksForAWordAndSendsNothing() {
        AppDriver driver = searchScreen();
        int calls = com.dravira.earlyaccess.start.StubServers.gateway().received().size();
        driver.step("tap=id:tv_search");
        android.widget.Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        java.util.Set<String> shown = new java.util.LinkedHashSet<>();
        Screens.collectAll(toast.getView(), shown);
        assertTrue(shown.toString(), shown.contains("请输入搜索词"));
        assertTrue(driver.current() instanceof SearchActivity);
        assertTrue(com.dravira.earlyaccess.start.StubServers.gateway().received().stream().skip(calls)
                .noneMatch(request -> request.api.endsWith("search.list")));
    }
}
