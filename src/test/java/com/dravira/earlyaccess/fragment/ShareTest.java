package com.dravira.earlyaccess.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DialogActivity;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.module.security.SignedInUser;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.TicketLogin;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.share.sdk.api.ShareHelper;
import stubs.gateway.Gateway;

/** A page's link share opens the share panel; copy link and system share carry the tagged link; QQ answers through its SDK. */
public class ShareTest extends AppTest {

    @Test
    public void copyLinkAndSystemShare() {
        SignedInUser.signIn(10001, null);
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            ShareHelper.shareLink(page, "星海远征", "太空策略开测", "", "http://127.0.0.1/e?id=1001");
            Intent panel = shadowOf(page).getNextStartedActivity();
            assertEquals(DialogActivity.class.getName(), panel.getComponent().getClassName());
            DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, panel).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(dialog.findViewById(R.id.share_to_link_ll).performClick());
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            assertEquals("http://127.0.0.1/e?id=1001&ch=bibi_share_game_copy_10001", copied);

            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.findViewById(R.id.share_to_system_ll).performClick());
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("星海远征", send.getStringExtra(Intent.EXTRA_SUBJECT));
            // each channel tags the base link once: the copy tag is gone again
            assertEquals("太空策略开测 http://127.0.0.1/e?id=1001&ch=bibi_share_game_more_10001",
                    send.getStringExtra(Intent.EXTRA_TEXT));

            // QQ: the SDK reports to the panel's listener (no QQ app here: an error)
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.findViewById(R.id.share_to_qq_ll).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
            assertEquals("分享出错，请重试", toast.getText().toString());
        } finally {
            UserInfoController.getInstance().logout();
        }
    }

    /** The me tab shares the app (game id 2): its share item (op.getOps type 9) gives the link that copy link tags. */
    @Test
    public void theMeTabCopiesTheAppsShareLink() {
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", 10001L);
        profile.addProperty("nickname", "青石小编");
        profile.addProperty("mobile", "13800000001");
        TicketLogin.store(profile);
        try {
            AppDriver app = new AppDriver(new File("target/screens"));
            app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            app.step("tap=text:我的");
            app.step("tap=id:user_share_layout");
            app.step("tap=id:share_to_link_ll");
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            String link = System.getProperty(Gateway.FILES_URL_PROPERTY) + "/files/pages/share.html?id=2";
            assertEquals(link + "&ch=bibi_share_game_copy_10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            UserInfoController.getInstance().logout();
        }
    }
}
