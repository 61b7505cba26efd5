/*
 * Queries the external image MediaStore table, newest DATE_ADDED first, and maps each row to a
 * MediaEntryItem of type 0. When filterByMimeType is set before query runs, the selection keeps
 * only rows whose MIME type is image/jpeg or image/png; otherwise every image row is returned. A
 * row whose stored MIME type fails BitmapSizeUtils.isValidMimeType gets one derived from its file
 * path instead.
 */
package com.dravira.image.pick.tool.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravira.earlyaccess.chat.bean.message.MediaMessageContent;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.chat.kit.toast.BitmapSizeUtils;

public class ImageQuery extends AbstractCursorQuery<MediaEntryItem> {




    /**
     * False by default, so a query run without calling the setter applies no selection.
     */
    private boolean filterByMimeType;

    public ImageQuery(Context context) {
        super(context);

    }

    @Override
    protected String[] getProjection() {
        // readRow looks up each column by name, so the order of this array does not matter.
        return new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DISPLAY_NAME};

    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }


    @Override
    protected String getSelection() {
        // The two placeholders pair by position with the two values from getSelectionArgs, so both
        // methods must change together.
        if (filterByMimeType) {
            return MediaStore.Images.Media.MIME_TYPE
                    + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE
                    + "=?";
        }
        return null;
    }

    @Override
    protected String[] getSelectionArgs() {
        if (filterByMimeType) {
            // The order matches the selection's placeholders, and the two values sit in an OR, so
            // a row passes if it has either type.
            return new String[]{"image/jpeg", "image/png"};
        }
        return null;
    }

    /**
     * Set before query runs. ImageLoadTask passes true to exclude GIFs, which leaves only JPEG
     * and PNG rows.
     */
    public void setFilterByMimeType(boolean value) {
        this.filterByMimeType = value;
    }

    @Override
    protected MediaEntryItem readRow(Cursor cursor) {
        int nameCol = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
        String name = cursor.getString(nameCol);

        int pathCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String path = cursor.getString(pathCol);

        int mimeTypeCol = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
        String mimeType = cursor.getString(mimeTypeCol);

        int folderIdCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
        // BUCKET_ID is read as an int, and MediaFolderGrouper keys its per-bucket folder map on
        // this value.
        int folderId = cursor.getInt(folderIdCol);

        int folderNameCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
        String folderName = cursor.getString(folderNameCol);

        int creatTimeCol = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
        // The create time comes from DATE_ADDED, the same column getSortOrder uses, and
        // MediaFolderGrouper sorts on it again.
        long time = cursor.getLong(creatTimeCol);

        int sizeCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
        long size = cursor.getLong(sizeCol);

        MediaEntryItem item = new MediaEntryItem();
        item.setName(name);
        item.setMediaLocalPath(path);
        item.setType(0);
        item.setSize(size);


        // Rows whose MIME type isValidMimeType rejects get one derived from the path by
        // getFormatFromPath.
        if (!BitmapSizeUtils.isValidMimeType(mimeType)) {
            mimeType = MediaMessageContent.getFormatFromPath(path);
            item.setMimeType(mimeType);
        } else {
            item.setMimeType(mimeType);
        }
        item.setCreateTime(time);
        item.setFolderId(folderId);
        item.setFolderName(folderName);
        return item;


    }

    @Override
    protected String getSortOrder() {
        return MediaStore.Images.Media.DATE_ADDED + " desc";

    }
}
