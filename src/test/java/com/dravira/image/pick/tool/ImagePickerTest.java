package com.dravira.image.pick.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.image.pick.tool.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ImagePickerTest extends AppTest {

    private static File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        return file;
    }

    @Test
    public void listsMediaStoreImagesAndReturnsThePickedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File gone = image("gone.png");
        gone.delete();
        File newer = image("new.png");
        File older = image("old.png");
        DeviceMediaStore.hold(gone, newer, older); // the file of the first is deleted: not listed

        // the avatar picker as the profile page builds it: camera tile first, one image at most
        Intent intent = ImagePicker.picker().showCamera(true).showVideo(false).selectEmoticon(true).showGif(false)
                .enableMultiMode(1).buildPickIntent(app);
        Activity activity = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        for (int i = 0; i < 2000 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getCount()); // camera, new.png, old.png (newest first)
        assertEquals(newer.getPath(), ((MediaEntryItem) grid.getAdapter().getItem(1)).getMediaLocalPath());

        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(2).findViewById(R.id.cb_check).performClick();
        grid.getChildAt(1).findViewById(R.id.cb_check).performClick(); // over the limit of 1: refused
        activity.findViewById(R.id.btn_ok).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        List<MediaEntryItem> picked = (List<MediaEntryItem>) result.getSerializableExtra("extra_result_items");
        assertEquals(1, picked.size());
        assertEquals(older.getPath(), picked.get(0).getMediaLocalPath());
    }
}
