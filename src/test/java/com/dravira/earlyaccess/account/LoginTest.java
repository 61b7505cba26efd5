package com.dravira.earlyaccess.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.fragment.LoginFragment;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.StubServers;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.gateway.GatewayRequest;

public class LoginTest extends LoggedOutTest {

    private final AppDriver app = new AppDriver(new File("target/screens-account"));

    private void openLoginFromMeTab() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.step("tap=text:我的");
        assertNull(app.find("id:iv_my_task_dot")); // no task dot while logged out (find gives shown views only)
        app.step("tap=id:user_userInfo");
        assertTrue(app.fragments().contains(LoginFragment.class.getSimpleName()));
    }

    /** The first call of api the gateway received after the request number from (at most about 15 s). */
    private GatewayRequest requestSince(int from, String api) {
        SmsLogin.await(app, () -> StubServers.gateway().received().stream().skip(from).anyMatch(r -> r.api.endsWith(api)));
        return StubServers.gateway().received().stream().skip(from).filter(r -> r.api.endsWith(api)).findFirst().orElse(null);
    }

    @Test
    public void smsLoginFromTheMeTabShowsTheNickname() throws Exception {
        openLoginFromMeTab();
        app.step("type=id:quick_login_txtPhoneNum=13800000003");
        app.step("tap=id:quick_login_btnGetVerifyCode");
        app.step("type=id:quick_login_txtVerifyCode=" + SmsLogin.code(app, "13800000003"));
        app.step("tap=id:quick_login_btnLogin");
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.texts().contains("像素玩家"));
        assertNull(app.find("id:iv_my_task_dot")); // 10003 has joined no plan
        assertTrue(UserInfoController.getInstance().isLoggedIn());
        assertEquals(10003L, UserInfoController.getInstance().getUid());
    }

    @Test
    public void wrongCodeShowsTheErrorAndStaysLoggedOut() throws Exception {
        openLoginFromMeTab();
        app.step("type=id:quick_login_txtPhoneNum=13800000002");
        app.step("tap=id:quick_login_btnGetVerifyCode");
        String code = SmsLogin.code(app, "13800000002");
        app.step("type=id:quick_login_txtVerifyCode=" + (code.equals("123456") ? "654321" : "123456"));
        app.step("tap=id:quick_login_btnLogin");
        assertEquals("验证码错误或已失效", Toasts.latest());
        assertTrue(app.fragments().contains(LoginFragment.class.getSimpleName()));
        assertFalse(UserInfoController.getInstance().isLoggedIn());
    }

    @Test
    public void passwordLoginWithTheUsername() throws Exception {
        openLoginFromMeTab();
        app.step("tap=id:login_btnPwdLogin");
        app.step("type=id:account_login_usernameTextView=qingshi");
        app.step("type=id:account_login_txtPassword=wrong");
        app.step("tap=id:account_login_btnLogin");
        assertEquals("账号或密码错误", Toasts.latest());
        assertFalse(UserInfoController.getInstance().isLoggedIn());
        app.step("type=id:account_login_txtPassword=hill2024");
        app.step("tap=id:account_login_btnLogin");
        assertTrue(UserInfoController.getInstance().isLoggedIn());
        assertEquals(10001L, UserInfoController.getInstance().getUid());
        // qingshi has joined a plan: the task dot shows until 我的内测任务 has been opened once
        SmsLogin.await(app, () -> app.find("id:iv_my_task_dot") != null);
        assertNotNull(app.find("id:iv_my_task_dot"));
        app.step("tap=id:user_myBetaTask");
        int from = StubServers.gateway().received().size();
        app.step("back");
        assertNotNull(requestSince(from, "listMine"));
        assertNull(app.find("id:iv_my_task_dot"));
    }

    @Test
    public void logoutReturnsToTheLoggedOutMeTabAndDropsTheTicket() throws Exception {
        SmsLogin.logIn(app, "13800000001");
        app.step("tap=text:我的");
        assertTrue(app.texts().contains("青石小编"));
        app.step("tap=id:user_settingButton");
        app.step("tap=id:setting_logoutButton");
        app.step("tap=text:退出");
        assertFalse(UserInfoController.getInstance().isLoggedIn());
        // a request the app sends from now on carries no service ticket (the settings' update check)
        int from = StubServers.gateway().received().size();
        app.step("tap=id:update_ll");
        assertNull(requestSince(from, "checkUpdate").headers.get("service-ticket"));
        app.step("back");
        assertTrue(app.current() instanceof MainActivity);
        assertFalse(app.texts().contains("青石小编"));
    }

    @Test
    public void aRequestRefusedForItsTicketLogsTheAppOut() throws Exception {
        SmsLogin.logIn(app, "13800000002");
        assertTrue(UserInfoController.getInstance().isLoggedIn());
        // the server ends the session (e.g. the password was changed elsewhere)
        StubServers.gateway().closeSession(UserInfoController.getInstance().getToken());
        app.step("tap=text:我的");
        app.step("tap=id:user_userInfo"); // the profile page asks for the profile: token invalid
        assertFalse(UserInfoController.getInstance().isLoggedIn());
        assertTrue(Toasts.shown("token无效, 请重新登录"));
        // the next request goes without the ticket (the settings' update check)
        app.step("back");
        app.step("tap=id:user_settingButton");
        int from = StubServers.gateway().received().size();
        app.step("tap=id:update_ll");
        assertNull(requestSince(from, "checkUpdate").headers.get("service-ticket"));
    }
}
