package com.dravira.earlyaccess.module.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.activity.ExternalStartActivity;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.activity.SplashActivity;
import com.dravira.earlyaccess.fragment.IntentExtraKeys;
import com.dravira.earlyaccess.maintip.DynamicInfoParser;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.privacy.PrivacyManager;
import com.dravira.earlyaccess.start.AgreedTalkApp;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Scheme links from outside reach the screen they name, through ExternalStartActivity; the home feed's card links
 * open their pages; the deferred link file is consumed at first start.
 */
public class DeepLinkTest extends AppTest {

    private static Intent open(String link) {
        Robolectric.buildActivity(ExternalStartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailLinkOpensTheGame() {
        Intent next = open("onebibi://www.deeplink.example/detail/1001?source=web");
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001L, next.getLongExtra("appId", 0));
        assertEquals("web", next.getStringExtra("key_wakeup_source"));
    }

    @Test
    public void beforeConsentTheLinkGoesToTheSplash() {
        ShareDataAccessor.getInstance().put("key_agree_privacy", false);
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        try {
            Intent next = open("onebibi://www.deeplink.example/detail/1001");
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            ShareDataAccessor.getInstance().put("key_agree_privacy", true);
        }
    }

    @Test
    public void unknownActionIsIgnored() {
        assertNull(open("onebibi://www.deeplink.example/nothingHere/5"));
    }

    /** The home feed's article cards route their jump links (DeepLinkRouter): each opens its page. */
    @Test
    public void theArticleCardsOfTheHomeFeedOpenTheirPages() {
        AppDriver app = new AppDriver(new File("target/screens"));
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        String[][] cards = {{"山城物语首测报告", "news-801"}, {"开发者的话：关于第二次测试", "news-802"}, {"星海远征云游戏试玩上线", "news-803"}};
        for (String[] card : cards) {
            // the driver scrolls the feed down to the card, as a user does
            app.step("tap=text:" + card[0]);
            assertTrue(app.fragments().toString(), app.fragments().contains("WebFragment"));
            assertTrue(app.current().getIntent().getStringExtra(IntentExtraKeys.webUrlKey).endsWith("/files/pages/" + card[1] + ".html"));
            app.step("back");
        }
    }

    /** First start after an install that left a deferred link file (content as the installer wrote it: not ours to read). */
    public static class InstalledWithLinkFile extends AgreedTalkApp {
        static File linkFile;

        @Override
        public void onCreate() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            linkFile = new File(Environment.getExternalStorageDirectory(), ".system/dy_info");
            try {
                linkFile.getParentFile().mkdirs();
                Files.write(linkFile.toPath(), "not-a-link".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // a new process has not looked for the file yet
            ReflectionHelpers.setStaticField(DynamicInfoParser.class, "flagChecked", false);
            super.onCreate();
        }
    }

    @Test
    @Config(application = InstalledWithLinkFile.class)
    public void theDeferredLinkFileIsReadOnceAtFirstStartAndNothingItCannotUseOpens() {
        assertFalse("the link file is consumed at start", InstalledWithLinkFile.linkFile.exists());
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(next.toString(), new ComponentName(RuntimeEnvironment.getApplication(), ExternalStartActivity.class).equals(next.getComponent()));
        }
    }
}
