package com.dravira.earlyaccess.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.fragment.Screens;
import com.dravira.earlyaccess.module.search.model.BannerItem;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.dravira.earlyaccess.start.StubServers;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.gateway.Gateway;
import stubs.gateway.Handler;

/** The search box of the home tab (search.list). */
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
        // the notice whose keyword the query holds comes first, as a banner row that opens its link
        RecyclerView list = Screens.shown(driver, "recyclerView");
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0) instanceof BannerItem);
        driver.step("tap=id:iv_banner");
        assertEquals(1002L, driver.current().getIntent().getLongExtra("appId", 0));
        driver.step("back");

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
        // spaces alone are no word either
        driver.step("type=id:et_search=   ");
        driver.step("tap=id:tv_search");
        assertTrue(driver.current() instanceof SearchActivity);
        assertTrue(com.dravira.earlyaccess.start.StubServers.gateway().received().stream().skip(calls)
                .noneMatch(request -> request.api.endsWith("search.list")));
    }

    @Test
    public void scrollingLoadsTheNextPageAFailedPageIsRetriedAndTheLastPageEndsLoading() throws Exception {
        // 25 games hold the word: the app asks 20 a page; the second page fails once
        JsonArray many = new JsonArray();
        for (int n = 1; n <= 25; n++) {
            JsonObject game = new JsonObject();
            game.addProperty("id", 2000 + n);
            game.addProperty("name", "分页游戏" + n);
            game.addProperty("iconUrl", "/files/icons/1001.png");
            many.add(game);
        }
        java.util.concurrent.atomic.AtomicBoolean failed = new java.util.concurrent.atomic.AtomicBoolean();
        Gateway gateway = StubServers.gateway();
        Handler search = gateway.handler("search.list");
        gateway.register("search.list", request -> {
            if (!"分页".equals(request.param("keyword"))) {
                return search.handle(request);
            }
            int offset = request.intParam("offset", 0);
            if (offset > 0 && failed.compareAndSet(false, true)) {
                throw new stubs.gateway.GatewayError("FAIL_BIZ_SEARCH_BUSY", "系统繁忙");
            }
            return Gateway.page(many, offset, request.intParam("count", 20));
        });
        try {
            AppDriver driver = searchScreen();
            int calls = gateway.received().size();
            driver.step("type=id:et_search=分页");
            driver.step("tap=id:tv_search");
            List<String> found = Screens.listTexts(driver, "recyclerView");
            assertTrue(found.toString(), found.contains("分页游戏20") && !found.contains("分页游戏21"));
            driver.step("tap=text:加载失败，请点我重试");
            found = Screens.listTexts(driver, "recyclerView");
            assertTrue(found.toString(), found.contains("分页游戏1") && found.contains("分页游戏25"));
            RecyclerView list = Screens.shown(driver, "recyclerView");
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            assertEquals(25, adapter.getData().size());
            assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
            List<String> offsets = gateway.received().stream().skip(calls)
                    .filter(request -> request.api.endsWith("search.list"))
                    .map(request -> request.param("offset")).collect(Collectors.toList());
            assertEquals(java.util.Arrays.asList("0", "20", "20"), offsets);
        } finally {
            gateway.register("search.list", search);
        }
    }
}
