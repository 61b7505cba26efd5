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

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DialogActivity;
import com.dravira.earlyaccess.module.security.SignedInUser;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.share.sdk.api.ShareHelper;

/** J41: a page's link share opens the share panel; copy link and system share carry the tagged link; QQ answers through its SDK. */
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
}
