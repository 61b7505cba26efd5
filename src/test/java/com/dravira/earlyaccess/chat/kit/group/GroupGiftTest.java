package com.dravira.earlyaccess.chat.kit.group;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The gift centre of a game, opened as its deep link does; a code is claimed and copied. */
public class GroupGiftTest extends AppTest {

    @Test
    public void aGiftIsClaimedAndItsCodeCopied() throws Exception {
        try (SignedInUser user = new SignedInUser("10003")) {
            Intent intent = ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), GroupGiftFragment.class);
            intent.putExtra("title", "礼包中心");
            intent.putExtra("gameId", "1002");
            AppDriver app = new AppDriver(new File("target/screens-groups"));
            app.start(intent);
            awaitText(app, "山城物语激活码");

            app.step("tap=text:领取");
            awaitText(app, "礼包码 : HT7Q-2MK9");
            app.step("tap=text:复制");
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("HT7Q-2MK9", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        }
    }
}
