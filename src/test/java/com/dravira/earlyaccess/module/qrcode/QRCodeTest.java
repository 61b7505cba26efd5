package com.dravira.earlyaccess.module.qrcode;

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
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.module.schema.SchemaHandler;
import com.dravira.earlyaccess.start.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** J40: a QR shown by QRCodeFragment, picked back as an image on the scan screen, decodes to its link. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest extends AppTest {

    private static final String LINK = "onebibi://www.deeplink.example/detail/1001";

    @Test
    public void shownQrPickedFromAnImageDecodesAndItsLinkRuns() throws Exception {
        // show: the QR page draws the code (zxing) with the logo inside
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ToolBarActivity.class)
                .putExtras(QRCodeFragment.newInstance("二维码", "", LINK));
        ToolBarActivity shown = Robolectric.buildActivity(ToolBarActivity.class, show).setup().get();
        Bitmap code = null;
        for (int i = 0; i < 100 && code == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ImageView view = shown.findViewById(R.id.qrCodeImageView);
            if (view.getDrawable() instanceof BitmapDrawable) {
                code = ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
        }
        assertNotNull("no QR shown", code);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // pick: the scan page gets the picked picture back and answers the decoded text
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
        assertEquals(LINK, text);

        // act: a scheme link runs through the schema handler
        assertTrue(SchemaHandler.handleUri("scan", "scan", Uri.parse(text)));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
