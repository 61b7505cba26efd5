package com.dravira.earlyaccess.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.fragment.adapter.HomeCardAdapter;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.gateway.Handler;

/** The home feed (op.getAds space 1738) and images from the file server. */
public class HomeFeedTest extends AppTest {

    private static AppDriver mainScreen() {
        AppDriver driver = new AppDriver(new File("target/screens"));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return driver;
    }

    @Test
    public void homeFeedShowsEveryKeptCardTypeAndDropsTheOthers() {
        AppDriver driver = mainScreen();
        List<String> texts = Screens.listTexts(driver, "rv_selected");
        // 131 app slide, 124 banner slide (its game from the catalog), 121 large app card (its game from the catalog), 128, 129, 130 articles
        for (String title : new String[]{"新游推荐", "星海远征", "山城物语", "开发者青石游戏", "像素骑士", "首发", "山城物语首测报告",
                "开发者的话：关于第二次测试", "星海远征云游戏试玩上线"}) {
            assertTrue(title + " in " + texts, texts.contains(title));
        }
        // recommendType 125 is not one the feed shows
        assertFalse(texts.contains("旧版问卷卡片"));
        // one page: scrolling to its end (which may ask for the page after the last) shows no card twice
        assertEquals(6, ((HomeCardAdapter) ((RecyclerView) Screens.shown(driver, "rv_selected")).getAdapter()).getData().size());
        // each card takes its own height: none fills the whole list
        RecyclerView list = Screens.shown(driver, "rv_selected");
        for (int position = 0; position < 6; position++) {
            list.scrollToPosition(position);
            driver.settle();
            assertTrue(list.getLayoutManager().findViewByPosition(position).getHeight() < list.getHeight());
        }
    }

    @Test
    public void aSlideCardsColourStaysOnItsOwnCard() {
        // the 山城物语 banner slide is painted #3F51B5; the grey card background it starts from stays grey elsewhere
        assertTrue(Screens.listTexts(mainScreen(), "rv_selected").contains("山城物语"));
        GradientDrawable grey = (GradientDrawable) ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), R.drawable.bg_grey_f6f6f6_radius_8);
        assertEquals(0xFFF6F6F6, grey.getColor().getDefaultColor());
    }

    @Test
    public void cardImagesLoadFromTheFileServer() {
        AppDriver driver = mainScreen();
        ImageView icon = (ImageView) driver.find("id:iv_icon");
        for (int i = 0; i < 20 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
            driver.settle();
        }
        assertTrue(String.valueOf(icon.getDrawable()), icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aCardWhoseContentDoesNotParseLeavesTheOtherCardsShown() {
        Handler ads = StubServers.gateway().handler("op.getAds");
        StubServers.gateway().register("op.getAds", request -> {
            JsonObject data = ((JsonObject) ads.handle(request)).deepCopy();
            if (data.getAsJsonArray("content").size() < 4) {
                return data;
            }
            // the 128 article's item has a text where its jump data belongs
            data.getAsJsonArray("content").get(3).getAsJsonObject().getAsJsonObject("cardData")
                    .getAsJsonArray("content").get(0).getAsJsonObject().addProperty("exData", "x");
            return data;
        });
        try {
            List<String> texts = Screens.listTexts(mainScreen(), "rv_selected");
            assertTrue(texts.toString(), texts.contains("像素骑士") && !texts.contains("山城物语首测报告"));
        } finally {
            StubServers.gateway().register("op.getAds", ads);
        }
    }
}
