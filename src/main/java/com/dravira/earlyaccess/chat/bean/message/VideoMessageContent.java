/*
 * Carries a video message, registered as type 6 and persisted and counted, keeping a thumbnail
 * alongside the inherited media fields. Building from a local path reads size, format and pixel
 * dimensions from the file. encode embeds a JPEG thumbnail of the local file in the payload's
 * binary content, falling back to bytes kept from decode or setThumbByte. getThumbnail turns
 * whichever source exists into a cached Bitmap. All fields, the cached Bitmap included, travel
 * through the Parcel in a fixed order.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.PersistFlag;
import com.dravira.earlyaccess.chat.kit.toast.BitmapSizeUtils;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.BitmapUtils;
import com.dravira.earlyaccess.util.ParseUtils;
import com.dravira.image.pick.tool.MediaUtils;

import java.io.ByteArrayOutputStream;

@MessageMeta(type = 6, flag = PersistFlag.Persist_And_Count)
public class VideoMessageContent extends MediaMessageContent {

    public VideoMessageContent() {
        mediaType = MessageContentMediaType.VIDEO;
    }

    /**
     * Size, format and dimensions are each read from the file at localPath during construction.
     */
    public VideoMessageContent(String localPath) {
        this.localPath = localPath;
        mediaType = MessageContentMediaType.VIDEO;
        size = FileUtils.getSizeOfPath(localPath);
        format = getFormatFromPath(localPath);
        updateSize(this, this.localPath);
    }

    /**
     * Reads width and height from the video metadata, and a missing or unparsable value becomes 0
     * through parseIntOr. Any exception, such as setDataSource failing on a bad path, is logged
     * and swallowed, leaving width and height unchanged in that case.
     */
    public static void updateSize(VideoMessageContent content, String path) {
        try {
            long time = System.currentTimeMillis();
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(path);
                content.width = ParseUtils.parseIntOr(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                content.height = ParseUtils.parseIntOr(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            } finally {
                // Runs in finally so the retriever is released even when reading metadata throws.
                retr.release();
            }
            AppLog.logFormatted("Video", "Video:%s, size:%s, %s", System.currentTimeMillis() - time, content.width, content.height);
        } catch (Exception e) {
            AppLog.logFatal("Video", "video error", e);
        }
    }

    private String durationTime;
    private Bitmap thumbnail;
    /**
     * JPEG bytes from a received payload or from setThumbByte; encode sends them when no thumbnail
     * can be made from localPath.
     */
    private byte[] thumbnailBytes;

    public String thumbnailUrl;
    public long duration;
    public int width;
    public int height;

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
        // Only the raw bytes are kept; decoding them into a Bitmap waits until getThumbnail.
        thumbnailBytes = payload.binaryContent;
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.searchableContent = "[视频]";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fresh thumbnail from the local file takes precedence over stored bytes. When there is
        // no path or extraction yields null, thumbnailBytes is sent instead, and that may itself
        // be null.
        Bitmap thumbBmp = TextUtils.isEmpty(localPath) ? null : ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumbBmp != null) {
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
            payload.binaryContent = out.toByteArray();
        } else {
            payload.binaryContent = thumbnailBytes;
        }
        return payload;
    }

    @Override
    public String digest(Message message) {
        return "[视频]";
    }

    public String getDurationTime() {
        return durationTime;
    }

    /**
     * Returns the cached bitmap if present, otherwise decodes thumbnailBytes, or failing that
     * creates one from localPath, and caches the result. With neither source it returns null and a
     * later call tries again. Bytes set after a bitmap is cached do not replace it.
     */
    public Bitmap getThumbnail() {
        if (thumbnail != null) {
            return thumbnail;
        }
        if (thumbnailBytes != null) {
            thumbnail = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);
        } else if (!TextUtils.isEmpty(this.localPath)) {
            thumbnail = ThumbnailUtils.createVideoThumbnail(this.localPath, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        return thumbnail;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    /**
     * Builds only from the local file, never from stored bytes, and returns null without a path or
     * when no thumbnail can be made. The bitmap is scaled to the size BitmapSizeUtils picks and
     * compressed at quality 50, below the 75 that encode uses.
     */
    public byte[] getTransferThumbData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap thumbBmp = TextUtils.isEmpty(localPath) ? null : ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumbBmp == null) {
            return null;
        }
        Pair<Integer, Integer> pair = BitmapSizeUtils.getBitmapSize(thumbBmp);
        thumbBmp = BitmapUtils.scaleBitmap(thumbBmp, pair.first, pair.second);
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return out.toByteArray();
    }

    public String getVideoDuration() {
        return MediaUtils.getLocalVideoDuration(this.localPath);
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public void setThumbByte(byte[] thumByte) {
        this.thumbnailBytes = thumByte;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The cached Bitmap is written as a Parcelable, and the order must match the Parcel
     * constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.thumbnail, flags);
        dest.writeString(this.durationTime);
        dest.writeByteArray(this.thumbnailBytes);
        dest.writeString(this.thumbnailUrl);
        dest.writeLong(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected VideoMessageContent(Parcel in) {
        super(in);
        this.thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        this.durationTime = in.readString();
        this.thumbnailBytes = in.createByteArray();
        this.thumbnailUrl = in.readString();
        this.duration = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<VideoMessageContent> CREATOR = new Parcelable.Creator<VideoMessageContent>() {
        @Override
        public VideoMessageContent createFromParcel(Parcel source) {
            return new VideoMessageContent(source);
        }

        @Override
        public VideoMessageContent[] newArray(int size) {
            return new VideoMessageContent[size];
        }
    };
}
