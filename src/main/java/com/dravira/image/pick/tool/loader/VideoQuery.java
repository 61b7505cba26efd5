/*
 * Queries the external video MediaStore table and maps each row to a MediaEntryItem of type 1,
 * carrying name, path, MIME type, bucket, size, DATE_ADDED time and a formatted duration. No
 * selection is applied, so every video row is returned, sorted by DATE_TAKEN descending.
 */
package com.dravira.image.pick.tool.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.image.pick.tool.MediaUtils;

public class VideoQuery extends AbstractCursorQuery<MediaEntryItem> {

    public static final int UNKNOWN_FOLDER_ID = -1;

    private Context context;

    public VideoQuery(Context context) {
        super(context);

        this.context = context;
    }


    @Override
    protected String[] getProjection() {
        return new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DISPLAY_NAME};

    }


    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected MediaEntryItem readRow(Cursor cursor) {

        int nameCol = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
        String name = cursor.getString(nameCol);

        int pathCol = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        String path = cursor.getString(pathCol);

        int folderIdCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
        // MediaFolderGrouper puts videos only into its all-media folder, so this id is not used
        // for grouping there.
        Integer folderId = cursor.getInt(folderIdCol);


        int mimeTypeCol = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
        String mimeType = cursor.getString(mimeTypeCol);

        int folderNameCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
        String folderName = cursor.getString(folderNameCol);


        int durationCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        long duration = cursor.getLong(durationCol);

        int creatTimeCol = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
        long time = cursor.getLong(creatTimeCol);


        int sizeCol = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
        long size = cursor.getLong(sizeCol);

        MediaEntryItem item = new MediaEntryItem();
        item.setName(name);
        item.setMediaLocalPath(path);
        item.setType(1);
        item.setSize(size);

        // Unlike ImageQuery, the stored MIME type is used as is, with no path-based fallback.
        item.setMimeType(mimeType);

        // The time comes from DATE_ADDED even though the query sorts by DATE_TAKEN;
        // MediaFolderGrouper re-sorts entries by this value.
        item.setCreateTime(time);
        item.setFolderName(folderName);

        item.setFolderId(folderId);

        // The cast binds before the division: the duration in milliseconds is narrowed to int and
        // then divided by 1000, so 95000 ms becomes 95 seconds before formatDuration.
        String formatDuration = MediaUtils.formatDuration((int) duration / 1000);

        item.setVideoDuration(formatDuration);


        return item;
    }

    @Override
    protected String getSortOrder() {
        // buildFolders re-sorts every entry by create time, so this order does not survive into
        // the returned folders.
        return MediaStore.Video.Media.DATE_TAKEN + " desc";
    }

    @Override
    protected String getSelection() {
        return null;
    }

    @Override
    protected String[] getSelectionArgs() {
        return null;
    }


}
