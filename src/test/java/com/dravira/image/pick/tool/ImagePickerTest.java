package com.dravira.image.pick.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.image.pick.tool.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ImagePickerTest extends AppTest {

    /** The device's media provider: answers the image query with the rows set. */
    public static class DeviceMediaStore extends ContentProvider {
        static Cursor images;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /** The device's MediaStore holds the images; the one of a deleted file is not listed. */
    private static List<String> deviceImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DISPLAY_NAME});
        List<String> paths = new ArrayList<>();
        for (String name : new String[]{"new.png", "old.png", "gone.png"}) {
            File file = new File(app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
            paths.add(file.getPath());
        }
        new File(paths.get(2)).delete();
        cursor.addRow(new Object[]{paths.get(0), "image/png", 7, "Camera", 0, 4, 2000, "new.png"});
        cursor.addRow(new Object[]{paths.get(1), "image/png", 7, "Camera", 0, 4, 1000, "old.png"});
        cursor.addRow(new Object[]{paths.get(2), "image/png", 7, "Camera", 0, 4, 3000, "gone.png"});
        DeviceMediaStore.images = cursor;
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY);
        return paths;
    }

    @Test
    public void listsMediaStoreImagesAndReturnsThePickedOne() throws Exception {
        List<String> paths = deviceImages();
        // the avatar picker as the profile page builds it: camera tile first, one image at most
        Intent intent = ImagePicker.picker().showCamera(true).showVideo(false).selectEmoticon(true).showGif(false)
                .enableMultiMode(1).buildPickIntent(RuntimeEnvironment.getApplication());
        ActivityController<ImageGridActivity> controller = Robolectric.buildActivity(ImageGridActivity.class, intent).setup();
        Activity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gridview);
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getCount()); // camera, new.png, old.png (newest first)
        assertEquals(paths.get(0), ((MediaEntryItem) grid.getAdapter().getItem(1)).getMediaLocalPath());

        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(2).findViewById(R.id.cb_check).performClick();
        grid.getChildAt(1).findViewById(R.id.cb_check).performClick(); // over the limit of 1: refused
        activity.findViewById(R.id.btn_ok).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        List<MediaEntryItem> picked = (List<MediaEntryItem>) result.getSerializableExtra("extra_result_items");
        assertEquals(1, picked.size());
        assertEquals(paths.get(1), picked.get(0).getMediaLocalPath());
    }
}
