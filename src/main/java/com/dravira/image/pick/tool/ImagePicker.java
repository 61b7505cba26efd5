package com.dravira.image.pick.tool;

import android.content.Context;
import android.content.Intent;

import com.dravira.image.pick.tool.ui.ImageGridActivity;

/**
 * Builds the intent that opens the picker; the result comes back as "extra_result_items" (the
 * picked MediaEntryItems) and "extra_compress".
 */
public class ImagePicker {
    private boolean showCamera;
    private boolean showVideo = true;
    private boolean showGif = true;
    private boolean multiMode;
    private int limit = 9;
    private boolean selectEmoticon;

    public static ImagePicker picker() {
        return new ImagePicker();
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker showGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    /**
     * Lets the user pick up to limit items.
     */
    public ImagePicker enableMultiMode(int limit) {
        this.multiMode = true;
        this.limit = limit;
        return this;
    }

    public ImagePicker selectEmoticon(boolean selectEmoticon) {
        this.selectEmoticon = selectEmoticon;
        return this;
    }

    public Intent buildPickIntent(Context context) {
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra("multiMode", multiMode);
        intent.putExtra("limit", limit);
        intent.putExtra("showCamera", showCamera);
        intent.putExtra("showVideo", showVideo);
        intent.putExtra("showGif", showGif);
        intent.putExtra("SELECT_EMOTICON", selectEmoticon);
        return intent;
    }
}
