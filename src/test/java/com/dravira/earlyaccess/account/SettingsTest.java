package com.dravira.earlyaccess.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.start.AppDriver;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends LoggedOutTest {

    private final AppDriver app = new AppDriver(new File("target/screens-account"));

    private boolean notificationSwitch() {
        return ((Switch) app.find("id:allow_noti_btn")).isChecked();
    }

    @Test
    public void notificationSwitchPersists() throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.step("tap=text:我的");
        app.step("tap=id:user_settingButton");
        app.step("tap=id:msg_bt");
        boolean before = notificationSwitch();
        app.step("tap=id:allow_noti_btn");
        assertTrue(notificationSwitch() != before);
        app.printScreen();
        // leave the page and open it again: the switch shows what was chosen
        app.step("back");
        app.step("tap=id:msg_bt");
        assertTrue(notificationSwitch() != before);
        app.step("tap=id:allow_noti_btn");
        app.step("back");
        app.step("tap=id:msg_bt");
        assertFalse(notificationSwitch() != before);
    }
}
