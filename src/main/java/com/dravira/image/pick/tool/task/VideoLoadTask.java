/*
 * Background job that queries every video and reports them to the callback as one all-media folder
 * from buildVideoFolders, or as an empty list when there are no video rows.
 */
package com.dravira.image.pick.tool.task;

import android.content.Context;

import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.image.pick.tool.callback.MediaLoadCallback;
import com.dravira.image.pick.tool.loader.MediaFolderGrouper;
import com.dravira.image.pick.tool.loader.VideoQuery;

import java.util.ArrayList;

public class VideoLoadTask implements Runnable {
    private MediaLoadCallback callback;
    private VideoQuery videoQuery;

    private Context context;

    public VideoLoadTask(Context context, MediaLoadCallback callback) {
        this.context = context;
        this.callback = callback;
        videoQuery = new VideoQuery(context);
    }

    @Override
    public void run() {
        ArrayList<MediaEntryItem> videos = new ArrayList<>();

        //获取视频列表
        if (videoQuery != null) {
            videos = videoQuery.query();
        }
        if (callback != null) {
            // The callback runs on whichever thread executed run, so receivers that touch views
            // must post to the main thread.
            callback.loadMediaSuccess(MediaFolderGrouper.buildVideoFolders(context, videos));
        }
    }


}
