package com.dravira.earlyaccess.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.api.TestEnvConfig;
import com.dravira.earlyaccess.module.security.XorCipher;
import com.dravira.earlyaccess.start.AppDriver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DevToolsTest extends LoggedOutTest {

    @Test
    public void developerEntriesDoWhatTheyName() throws Exception {
        AppDriver app = new AppDriver(new File("target/screens-account"));
        app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.step("tap=text:我的");
        app.step("tap=id:user_testEntryButton");

        app.step("type=id:test_envLabelText=pre");
        app.step("tap=id:test_setEvnButton");
        assertEquals("pre", TestEnvConfig.getInstance().getEnvLabel());
        assertEquals("设置标签：pre 成功，请重启应用", Toasts.latest());

        // a link code is decrypted in place
        app.step("type=id:test_newUrlEnText=" + XorCipher.encrypt("ch=BB_TEST888", "udf_param"));
        app.step("tap=id:test_newUrlDeButton");
        assertEquals("ch=BB_TEST888", ((TextView) app.find("id:test_newUrlEnText")).getText().toString());

        // a remote config key with no value answers the probe's default
        app.step("type=id:orange_config_et=no_such_key");
        app.step("tap=id:start_get_config");
        assertEquals("defValue", Toasts.latest());

        // the chat database is copied out for a look
        app.step("tap=id:dumpDB");
        SmsLogin.await(app, () -> Toasts.latest().startsWith("success copy to:"));
        String copied = Toasts.latest();
        assertTrue(copied, copied.startsWith("success copy to:"));
        assertArrayEquals(Files.readAllBytes(RuntimeEnvironment.getApplication().getDatabasePath("im-chat-bibi.db").toPath()),
                Files.readAllBytes(new File(copied.substring("success copy to:".length())).toPath()));
        app.printScreen();
    }
}
