package com.dravira.earlyaccess.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.fragment.LoginFragment;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.StubServers;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.gateway.GatewayRequest;
import stubs.gateway.Sms;

public class LoginTest extends LoggedOutTest {

    private final AppDriver app = new AppDriver(new File("target/screens-account"));

    private void openLoginFromMeTab() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.step("tap=text:我的");
        app.step("tap=id:user_userInfo");
        assertTrue(app.fragments().contains(LoginFragment.class.getSimpleName()));
    }

    private static GatewayRequest lastRequest() {
        List<GatewayRequest> received = StubServers.gateway().received();
        return received.get(received.size() - 1);
    }

    @Test
    public void wrongCodeShowsTheErrorAndStaysLoggedOut() throws Exception {
        openLoginFromMeTab();
        app.step("type=id:quick_login_txtPhoneNum=13800000002");
        app.step("tap=id:quick_login_btnGetVerifyCode");
        String code = Sms.lastCode("13800000002");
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
        app.step("back");
        assertTrue(app.current() instanceof MainActivity);
        assertFalse(app.texts().contains("青石小编"));
        // the next request the app sends carries no service ticket
        app.step("tap=id:user_userInfo");
        assertNull(lastRequest().headers.get("service-ticket"));
    }

}
