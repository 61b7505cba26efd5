package com.dravira.earlyaccess.start;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's MediaStore.Images.Media: getBitmap decodes the picture the content resolver serves for
 * the uri, as a phone does (Robolectric's answers an empty 100x100 bitmap, whatever the uri holds).
 * Shadows the start command and the tests through robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class DeviceMediaImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
