package com.dravira.earlyaccess.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.widget.TextView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.account.Toasts;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.activity.StartDescActivity;
import com.dravira.earlyaccess.fragment.LoginFragment;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import stubs.gateway.Gateway;
import stubs.gateway.GatewayRequest;

/** A first start asks for consent; agreeing opens the main screen, refusing ends the app. */
@Config(application = NewTalkApp.class)
public class FirstStartTest extends AppTest {

    private final AppDriver app = new AppDriver(new File("target/screens-start"));

    @Test
    public void agreeingStoresConsentAndOpensTheMainScreenWithItsFourTabs() {
        assertTrue(app.launch() instanceof StartDescActivity);
        int before = StubServers.gateway().received().size();

        app.step("tap=id:dialog_okButton");
        assertTrue(ShareDataAccessor.getInstance().getBoolean("key_agree_privacy"));
        assertTrue(app.current() instanceof MainActivity);
        assertEquals(List.of("MainFragment", "CombineHomeFragment", "NewsFragment"), app.fragments());
        // the home feed came from the gateway (ad space 1738) through MtopClient, which on a first
        // start only initAfterPrivacyAgreement sets up
        assertTrue(adSpacesSince(before).contains("1738"));
        assertTrue(app.texts().contains("星海远征"));
        // the calls the app makes for a guest are answered without the session error: no "log in again"
        List<String> guestCalls = List.of("data.installed.upload", "beta2.listMineRunningCloud");
        for (int i = 0; i < 50 && !apisSince(before).containsAll(guestCalls); i++) {
            app.step("wait=200");
        }
        app.step("wait=200");
        assertTrue(apisSince(before).containsAll(guestCalls));
        assertFalse(Toasts.shown("用户没有登录, 请重新登录"));

        int home = StubServers.gateway().received().size();
        app.step("tap=text:内测");
        assertTrue(app.fragments().contains("CombineBetaFragment"));
        assertTrue(adSpacesSince(home).contains("1733"));
        assertTrue(app.texts().contains("山城物语"));

        app.step("tap=text:消息");
        assertTrue(app.fragments().contains(LoginFragment.class.getSimpleName()));
        app.step("back");
        assertTrue(app.fragments().contains("CombineBetaFragment"));

        app.step("tap=text:我的");
        assertTrue(app.fragments().contains("UserFragment"));
        assertEquals(app.current().getString(R.string.account_unlogin_text),
                ((TextView) app.find("id:user_nameTextView")).getText().toString());
    }

    @Test
    public void refusingEndsTheApp() {
        app.launch();
        app.step("tap=id:dialog_cancelButton");
        assertNull(app.current());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(ShareDataAccessor.getInstance().getBoolean("key_agree_privacy"));
    }

    /** The APIs (without their prefix) the app called since the index-th request. */
    private static List<String> apisSince(int index) {
        List<GatewayRequest> all = StubServers.gateway().received();
        return all.subList(index, all.size()).stream().map(request -> request.api.substring(Gateway.API_PREFIX.length()))
                .collect(Collectors.toList());
    }

    /** The ad spaces (feeds) the app asked the gateway for since the index-th request. */
    private static List<String> adSpacesSince(int index) {
        List<GatewayRequest> all = StubServers.gateway().received();
        return all.subList(index, all.size()).stream().filter(request -> request.api.endsWith(".op.getAds"))
                .map(request -> request.param("spaceId")).collect(Collectors.toList());
    }
}
