package com.dravira.earlyaccess.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.fragment.ChangePasswordFragment;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppDriver;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** Account and security, reached from the me tab's settings. */
public class AccountSecurityTest extends LoggedOutTest {

    private final AppDriver app = new AppDriver(new File("target/screens-account"));

    /** Logs in with a username and password from the me tab, then opens account and security. */
    private void openAccountAndSecurity(String username, String password) {
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.step("tap=text:我的");
        app.step("tap=id:user_userInfo");
        app.step("tap=id:login_btnPwdLogin");
        app.step("type=id:account_login_usernameTextView=" + username);
        app.step("type=id:account_login_txtPassword=" + password);
        app.step("tap=id:account_login_btnLogin");
        SmsLogin.await(app, () -> app.current() instanceof MainActivity);
        assertTrue(UserInfoController.getInstance().isLoggedIn());
        app.step("tap=id:user_settingButton");
        app.step("tap=id:account_bt");
    }

    @Test
    public void aUserWithoutANumberBindsOneBySmsCode() throws Exception {
        openAccountAndSecurity("lanshan", "shan2024");
        assertTrue(app.texts().contains("未绑定"));
        app.step("tap=id:account_safe_mobileLayout");
        app.step("type=id:bind_mobile_txtPhoneNum=13800000044");
        app.step("tap=id:quick_login_btnGetVerifyCode");
        app.step("type=id:bind_mobile_txtVerifyCode=" + SmsLogin.code(app, "13800000044"));
        app.step("tap=id:bind_mobile_bindButton");
        SmsLogin.await(app, () -> Toasts.shown("修改成功"));
        app.settle();
        app.printScreen();
        assertEquals("修改成功", Toasts.latest());
        assertEquals("13800000044", UserInfoController.getInstance().getMobile());
        assertTrue(app.texts().contains("13800000044")); // back on account and security
        // the gateway keeps the number: it now logs the user in by SMS code
        UserInfoController.getInstance().logout();
        SmsLogin.logIn(app, "13800000044");
        assertEquals(10004L, UserInfoController.getInstance().getUid());
    }

    @Test
    public void tappingTheIdRowCopiesTheId() {
        openAccountAndSecurity("lanshan", "shan2024");
        app.step("tap=id:account_safe_wdjIdLayout");
        assertEquals("已复制ID到剪贴板", Toasts.latest());
        ClipboardManager clipboard = (ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10004", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldPassword() throws Exception {
        openAccountAndSecurity("qingshi", "hill2024");
        app.step("tap=id:account_safe_passwordLayout");
        assertTrue(app.fragments().contains(ChangePasswordFragment.class.getSimpleName()));
        app.step("type=id:chg_pwd_oldPwdTextView=wrong-old");
        app.step("type=id:chg_pwd_newPwdTextView=river2025");
        app.step("type=id:chg_pwd_confirmPwdTextView=river2025");
        app.step("tap=id:chg_pwd_submitButton");
        SmsLogin.await(app, () -> Toasts.shown("操作失败: 原密码错误"));
        assertEquals("操作失败: 原密码错误", Toasts.latest());
        assertTrue(UserInfoController.getInstance().isLoggedIn());
        assertTrue(app.fragments().contains(ChangePasswordFragment.class.getSimpleName()));

        app.step("type=id:chg_pwd_oldPwdTextView=hill2024");
        app.step("tap=id:chg_pwd_submitButton");
        SmsLogin.await(app, () -> !UserInfoController.getInstance().isLoggedIn());
        app.settle();
        app.printScreen();
        // changed: the session ends, and the new password logs in
        assertFalse(UserInfoController.getInstance().isLoggedIn());
        app.step("back");
        openAccountAndSecurity("qingshi", "river2025");
        assertEquals(10001L, UserInfoController.getInstance().getUid());
    }
}
