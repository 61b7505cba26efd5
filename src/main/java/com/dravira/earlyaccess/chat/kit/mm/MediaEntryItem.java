/*
 * Holds one image or video entry as a Serializable bean, which the preview screen receives inside
 * an Intent. Most accessors are plain, but getMimeType, getThumbnail and getVideoDuration fill
 * their fields on first use. Equality depends on the local path and size only.
 */
package com.dravira.earlyaccess.chat.kit.mm;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravira.earlyaccess.chat.kit.toast.BitmapSizeUtils;
import com.dravira.image.pick.tool.MediaUtils;

import java.io.Serializable;

public class MediaEntryItem implements Serializable {
    /**
     * Compared with getType; the pager adapter shows anything other than TYPE_IMAGE as a video.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    private String mediaLocalPath; //媒体文件存放本地路径
    private String mediaUrl;       //远程路径

    private String thumbnailUrl;

    /**
     * Marked transient, so the thumbnail is lost when the item is serialized into an Intent, and
     * getThumbnail rebuilds it from the local path.
     */
    private transient Bitmap thumbnail;     //视频缩略图

    private long size;
    private String name;
    private String mimeType;
    /**
     * Raw picture bytes, used by the pager as an image source or video cover when no local path or
     * URL takes priority.
     */
    private byte[] picByte;

    private int width, height;    //宽高
    private long createTime;      //创建时间
    private int folderId;         //文件夹Id
    private String folderName;    //文件夹名称
    private String videoDuration;

    private int type;             //0:图片，1:视频
    private boolean original;

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof MediaEntryItem) {
            MediaEntryItem iMedia = (MediaEntryItem) obj;
            // Two items with the same local path and size are equal even if their URLs, types or
            // names differ, and two items with null paths and equal sizes are equal too.
            return TextUtils.equals(this.mediaLocalPath, iMedia.mediaLocalPath) && this.size == iMedia.size;
        }

        // For any other object, Object identity applies, and that is false here.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        int result = mediaLocalPath == null ? 0 : mediaLocalPath.hashCode();
        // Folds the 64-bit size into an int so equal items hash alike. For example, size 2^32 + 1
        // gives (2^32 + 1) ^ 1 = 2^32, which casts to 0, leaving 31 times the path hash.
        return 31 * result + (int) (size ^ (size >>> 32));
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getHeight() {
        return height;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMimeType() {
        // Stores jpg on first read when unset, so later reads and the pager's file names see jpg.
        if (mimeType == null) {
            mimeType = "jpg";
        }
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public byte[] getPicByte() {
        return picByte;
    }

    public long getSize() {
        return size;
    }

    public Bitmap getThumbnail() {
        // Built lazily from the local video file at mini size and cached; with no local path it
        // stays null.
        if (thumbnail == null && !TextUtils.isEmpty(mediaLocalPath)) {
            thumbnail = ThumbnailUtils.createVideoThumbnail(getMediaLocalPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        }
        return thumbnail;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getType() {
        return type;
    }

    public String getVideoDuration() {
        // Cached once computed; with no local path the result stays null and the next call tries
        // again.
        if (videoDuration != null) {
            return videoDuration;
        }
        if (!TextUtils.isEmpty(mediaLocalPath)) {
            videoDuration = MediaUtils.getLocalVideoDuration(getMediaLocalPath());
            setVideoDuration(videoDuration);
        }
        return videoDuration;
    }

    public int getWidth() {
        return width;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMimeType(String mimeType) {
        // A null, empty or unsupported type is stored as jpg, so this setter never stores such a
        // value.
        if (mimeType == null || TextUtils.isEmpty(mimeType) || !BitmapSizeUtils.isSupportedType(mimeType)) {
            mimeType = "jpg";
        }
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicByte(byte[] picByte) {
        this.picByte = picByte;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public static int getTypeImage() {
        return TYPE_IMAGE;
    }

    public static int getTypeVideo() {
        return TYPE_VIDEO;
    }
}
