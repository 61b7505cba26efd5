// Stand-in for uCrop (com.yalantis.ucrop, kept in the app as com.dravira.image.ucrop; not served by
// Maven Central): the same builder, started for result with request code 69. UCropActivity here
// crops without user interaction: the centre of the picture at the requested aspect ratio.
package com.dravira.image.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.dravira.image.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.dravira.image.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.dravira.image.ucrop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "com.dravira.image.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.dravira.image.ucrop.AspectRatioY";
    static final String EXTRA_COMPRESSION_FORMAT = "com.dravira.image.ucrop.CompressionFormatName";
    static final String EXTRA_COMPRESSION_QUALITY = "com.dravira.image.ucrop.CompressionQuality";
    static final String EXTRA_FREE_STYLE_CROP = "com.dravira.image.ucrop.FreeStyleCrop";
    static final String EXTRA_HIDE_BOTTOM_CONTROLS = "com.dravira.image.ucrop.HideBottomControls";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.extras);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(new Intent(context, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        final Bundle extras = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            extras.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            extras.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        /** A free-style crop keeps the whole picture instead of the aspect ratio. */
        public void setFreeStyleCropEnabled(boolean enabled) {
            extras.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }

        /** This crop screen shows no controls, so the flag is only carried along. */
        public void setHideBottomControls(boolean hide) {
            extras.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }
    }
}
