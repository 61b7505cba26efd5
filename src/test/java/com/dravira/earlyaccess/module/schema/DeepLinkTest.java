package com.dravira.earlyaccess.module.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.activity.ExternalStartActivity;
import com.dravira.earlyaccess.activity.SplashActivity;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.privacy.PrivacyManager;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** J22: scheme links from outside reach the screen they name, through ExternalStartActivity. */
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
}
