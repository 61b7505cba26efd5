/*
 * Background job that queries images, keeping only JPEG and PNG when excludeGif is true, groups
 * them with buildImageFolders, and passes the folders to the callback on the same worker thread.
 */
package com.dravira.image.pick.tool.task;

import android.content.Context;

import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.image.pick.tool.callback.MediaLoadCallback;
import com.dravira.image.pick.tool.loader.ImageQuery;
import com.dravira.image.pick.tool.loader.MediaFolderGrouper;

import java.util.ArrayList;

public class ImageLoadTask implements Runnable {
    private MediaLoadCallback callback;
    private ImageQuery imageQuery;

    private Context context;

    public ImageLoadTask(Context context, boolean excludeGif, MediaLoadCallback callback) {
        this.context = context;

        this.callback = callback;
        imageQuery = new ImageQuery(context);
        // This must be set before run, because getSelection reads the flag when query executes.
        imageQuery.setFilterByMimeType(excludeGif);
    }

    @Override
    public void run() {
        ArrayList<MediaEntryItem> images = new ArrayList<>();

        //获取图片列表
        if (imageQuery != null) {
            images = imageQuery.query();
        }

        if (callback != null) {
            callback.loadMediaSuccess(MediaFolderGrouper.buildImageFolders(context, images));
        }
    }


}
