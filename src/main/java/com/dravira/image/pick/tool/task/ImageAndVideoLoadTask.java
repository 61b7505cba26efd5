/*
 * Background job that queries all images and all videos, hands both lists to
 * MediaFolderGrouper.buildFolders, and delivers the folders through the callback on the thread
 * that ran it. Images are queried without the MIME filter, so GIFs are included.
 */
package com.dravira.image.pick.tool.task;

import android.content.Context;

import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.image.pick.tool.callback.MediaLoadCallback;
import com.dravira.image.pick.tool.loader.ImageQuery;
import com.dravira.image.pick.tool.loader.MediaFolderGrouper;
import com.dravira.image.pick.tool.loader.VideoQuery;

import java.util.ArrayList;

public class ImageAndVideoLoadTask implements Runnable {
    private MediaLoadCallback callback;
    private ImageQuery imageQuery;
    private VideoQuery videoQuery;

    private Context context;

    public ImageAndVideoLoadTask(Context context, MediaLoadCallback callback) {
        this.context = context;

        this.callback = callback;
        imageQuery = new ImageQuery(context);
        videoQuery = new VideoQuery(context);
    }

    @Override
    public void run() {
        ArrayList<MediaEntryItem> images = new ArrayList<>();
        ArrayList<MediaEntryItem> videos = new ArrayList<>();

        //获取图片列表
        if (imageQuery != null) {
            images = imageQuery.query();
        }
        //获取视频列表
        if (videoQuery != null) {
            videos = videoQuery.query();
        }
        if (callback != null) {
            // buildFolders also removes image entries whose files are missing; videos pass through
            // unchecked.
            callback.loadMediaSuccess(MediaFolderGrouper.buildFolders(context, images, videos));
        }
    }


}
