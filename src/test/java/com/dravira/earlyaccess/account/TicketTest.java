package com.dravira.earlyaccess.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountBean;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.StubServers;
import com.dravira.earlyaccess.start.TicketLogin;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.gateway.GatewayRequest;

/** The service ticket of a user who logged in on an earlier run, from the main screen's start on. */
public class TicketTest extends LoggedOutTest {

    private final AppDriver app = new AppDriver(new File("target/screens-account"));

    /**
     * What a finished login of user 10002 stored: the gateway's ticket and the profile it sent. It is
     * stored once the call the new app makes while nobody is logged in (its installed apps) is answered.
     */
    private void loggedInEarlier(String nickname) {
        long uploads = guestUploads();
        for (int i = 0; i < 50 && guestUploads() == uploads; i++) {
            app.step("wait=200");
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", 10002L);
        profile.addProperty("nickname", nickname);
        profile.addProperty("mobile", "13800000002");
        TicketLogin.store(profile);
    }

    private static long guestUploads() {
        return StubServers.gateway().received().stream()
                .filter(request -> request.api.endsWith("data.installed.upload") && request.userId == null).count();
    }

    @Test
    public void callsAfterTheMainScreenStartsCarryTheTicket() throws Exception {
        loggedInEarlier("远星官方");
        int from = StubServers.gateway().received().size();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.step("tap=text:我的");
        app.step("tap=id:user_userInfo");
        List<GatewayRequest> received = StubServers.gateway().received();
        assertTrue(received.get(received.size() - 1).api.endsWith("account.profile.get"));
        for (GatewayRequest request : received.subList(from, received.size())) {
            assertEquals(request.api, "10002", request.userId);
        }
        assertTrue(app.texts().contains("远星官方"));
    }

    @Test
    public void anAccountWithoutNicknameIsLoggedOutWhenTheMeTabIsMade() throws Exception {
        loggedInEarlier("");
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertFalse(UserInfoController.getInstance().isLoggedIn());
        assertTrue(Toasts.shown("需设置昵称才能正常登录"));
        app.step("tap=text:我的");
        app.step("tap=id:user_userInfo");
        List<GatewayRequest> received = StubServers.gateway().received();
        assertEquals(null, received.get(received.size() - 1).headers.get("service-ticket"));
    }

    @Test
    public void aProfileAnsweredInANewProcessKeepsTheTicket() throws Exception {
        loggedInEarlier("远星官方");
        String ticket = UserInfoController.getInstance().getToken();
        Field instance = UserInfoController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a new process: nothing has read the stored login yet
        UserInfoController.getInstance().updateFromAccount(new Gson().fromJson("{\"uid\":10002,\"nickname\":\"远星官方\"}", AccountBean.class));
        assertEquals(ticket, UserInfoController.getInstance().getToken());
    }
}
