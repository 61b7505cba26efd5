package com.dravira.earlyaccess.module.qrcode;

import static com.dravira.earlyaccess.chat.kit.group.SignedInUser.awaitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.activity.DialogActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.kit.conversation.GroupConversationInfoFragment;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListFragment;
import com.dravira.earlyaccess.chat.kit.group.SignedInUser;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.module.schema.SchemaHandler;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.AppTest;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import imsdk.lib.core.client.TwoClients;

/**
 * A QR shown by QRCodeFragment, picked back as an image on the scan screen, decodes to its link;
 * a group's own QR (group settings), scanned from the messages tab by a non-member, opens the group's join page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest extends AppTest {

    private static final String LINK = "onebibi://www.deeplink.example/detail/1001";

    @Test
    public void shownQrPickedFromAnImageDecodesAndItsLinkRuns() throws Exception {
        // show: the QR page draws the code (zxing) with the logo inside
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ToolBarActivity.class)
                .putExtras(QRCodeFragment.newInstance("二维码", "", LINK));
        String text = pickedAndDecoded(shownCode(Robolectric.buildActivity(ToolBarActivity.class, show).setup().get()));
        assertEquals(LINK, text);

        // act: a scheme link runs through the schema handler
        assertTrue(SchemaHandler.handleUri("scan", "scan", Uri.parse(text)));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aGroupsOwnQrScannedByAnotherUserOpensTheGroupJoin() throws Exception {
        AppDriver app = new AppDriver(new File("target/screens-web"));
        Bitmap code;
        try (SignedInUser owner = new SignedInUser("10001")) {
            ConversationInfo info = new ConversationInfo();
            info.conversation = new Conversation(Conversation.ConversationType.Group, "30001");
            app.start(ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), GroupConversationInfoFragment.class)
                    .putExtras(GroupConversationInfoFragment.newInstance(info).getArguments()));
            awaitText(app, "山城物语内测群");
            app.step("tap=id:groupQRCodeOptionItemView");
            code = shownCode(app.current());
        }
        String text = pickedAndDecoded(code);

        try (SignedInUser other = new SignedInUser("10002")) {
            FragmentActivity list = Robolectric.buildActivity(ToolBarActivity.class,
                    ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), ConversationListFragment.class)).setup().get();
            ConversationListFragment scanner = (ConversationListFragment) list.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ConversationListFragment).findFirst().get();
            scanner.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            TwoClients.await(() -> app.settle() instanceof DialogActivity);
            assertEquals("30001", app.current().getIntent().getStringExtra("groupId"));
            awaitText(app, "山城物语内测群");
            app.printScreen();
        }
    }

    /** The QR bitmap the QR page draws, once drawn. */
    private static Bitmap shownCode(Activity shown) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView view = shown.findViewById(R.id.qrCodeImageView);
            if (view != null && view.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
        }
        throw new AssertionError("no QR shown");
    }

    /** The scan page's answer when the user picks a picture of the code from the album. */
    private static String pickedAndDecoded(Bitmap code) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), ToolBarActivity.class)
                .putExtras(ScanQRCodeFragment.newInstance("扫一扫"));
        ActivityController<ToolBarActivity> scanner = Robolectric.buildActivity(ToolBarActivity.class, scan).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.get().findViewById(R.id.tvAlbum).performClick());
        MediaEntryItem item = new MediaEntryItem();
        item.setMediaLocalPath(picture.getAbsolutePath());
        Intent picked = new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(item)));
        shadowOf(scanner.get()).receiveResult(
                shadowOf(scanner.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertTrue(scanner.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
        String text = shadowOf(scanner.get()).getResultIntent().getStringExtra("SCAN_RESULT");
        assertNotNull(text);
        return text;
    }
}
