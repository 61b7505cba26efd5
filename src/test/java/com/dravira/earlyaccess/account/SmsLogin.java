package com.dravira.earlyaccess.account;

import android.content.Intent;

import com.dravira.earlyaccess.activity.BaseAccountActivity;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppDriver;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.gateway.Sms;

/**
 * Logs a test in as a user does: the app's login entry (UserInfoController.startLogin: one-key
 * login is unavailable, so the SMS-code login screen opens), the number typed, a code asked for,
 * the code from the gateway's SMS typed, login tapped. Seed users: stubs/gateway/users.json
 * (13800000001 = uid 10001 ...; 10004, username lanshan, has no mobile); a new number makes a new user, who must complete the profile.
 */
public final class SmsLogin {

    private SmsLogin() {
    }

    public static void logIn(AppDriver app, String mobile) {
        if (app.current() == null) {
            app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        }
        UserInfoController.getInstance().startLogin(app.current());
        app.settle();
        app.step("type=id:quick_login_txtPhoneNum=" + mobile);
        app.step("tap=id:quick_login_btnGetVerifyCode");
        app.step("type=id:quick_login_txtVerifyCode=" + code(app, mobile));
        app.step("tap=id:quick_login_btnLogin");
        await(app, () -> !(app.current() instanceof BaseAccountActivity));
    }

    /** The code the gateway texted to mobile, once its answer to the app's request arrived. */
    static String code(AppDriver app, String mobile) {
        await(app, () -> Sms.lastCode(mobile) != null);
        return Sms.lastCode(mobile);
    }

    /** Lets the app work until the condition holds (its server calls answered), at most 50 settles. */
    static void await(AppDriver app, BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            app.settle();
        }
    }
}
