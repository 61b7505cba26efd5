package com.dravira.earlyaccess.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.gateway.Sms;

public class LoginTest extends AppTest {

    @Test
    public void smsLoginLogsIn() throws Exception {
        AppDriver app = new AppDriver(new File("target/screens-account"));
        UserInfoController.getInstance().startLogin(RuntimeEnvironment.getApplication());
        Activity top = app.settle();
        app.printScreen();
        app.step("type=id:quick_login_txtPhoneNum=13800000003");
        app.step("tap=id:quick_login_btnGetVerifyCode");
        app.step("type=id:quick_login_txtVerifyCode=" + Sms.lastCode("13800000003"));
        app.step("tap=id:quick_login_btnLogin");
        app.printScreen();
        assertTrue(UserInfoController.getInstance().isLoggedIn());
        assertEquals("像素玩家", UserInfoController.getInstance().getNickname());
    }
}
