/*
 * Represents an image chat message, marked type 3 with flag Persist_And_Count, built either empty
 * or from a local file whose size and format are read at construction. getThumbnail serves a small
 * preview lazily: it prefers the stored thumbnail bytes, otherwise scales the local file down, and
 * caches the resulting Bitmap in a field so later calls reuse it. The thumbnail bytes, width,
 * height and thumbPara travel through a Parcel after the parent's fields, and the Parcel
 * constructor must read them in the order writeToParcel writes them.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Parcel;
import android.text.TextUtils;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.PersistFlag;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;

/**
 * 文件名: ImageMessageContent
 * 包名:  com.dravira.earlyaccess.chat.bean.message
 * 描述: 图片消息
 */

@MessageMeta(type = 3, flag = PersistFlag.Persist_And_Count)
public class ImageMessageContent extends MediaMessageContent {

    private String thumbPara;
    private Bitmap thumbnail;
    /**
     * Encoded thumbnail image; when present, getThumbnail decodes it instead of reading the local
     * file.
     */
    private byte[] thumbnailBytes;
    public double imageWidth;
    public double imageHeight;

    /**
     * Longer side, in pixels, of a thumbnail made from the local file; the shorter side is scaled
     * to keep the aspect ratio.
     */
    public static final int MAX_THUMBNAIL_SIZE = 200;

    public ImageMessageContent() {
        mediaType = MessageContentMediaType.IMAGE;
    }

    public ImageMessageContent(String localPath) {
        this.localPath = localPath;
        this.mediaType = MessageContentMediaType.IMAGE;
        // Size and format come from the path at construction, so they describe the file as it was
        // at that moment.
        this.size = FileUtils.getSizeOfPath(this.localPath);
        this.format = getFormatFromPath(localPath);
    }

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
    }

    @Override
    public MessagePayload encode() {
        return null;
    }

    @Override
    public String digest(Message message) {
        return "[图片]";
    }

    public double getImageHeight() {
        return imageHeight;
    }

    public double getImageWidth() {
        return imageWidth;
    }

    public String getThumbPara() {
        return thumbPara;
    }

    public Bitmap getThumbnail() {
        // The cached Bitmap skips all decoding; nothing here clears it, so a later change to
        // thumbnailBytes or localPath is not reflected.
        if (thumbnail != null) {
            return thumbnail;
        }
        if (thumbnailBytes != null) {
            thumbnail = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);
        } else if (!TextUtils.isEmpty(localPath)) {
            Bitmap originBitmap = BitmapFactory.decodeFile(localPath);
            // An unreadable or non-image file yields null and leaves the cache empty, so the next
            // call tries again.
            if (originBitmap == null) {
                return null;
            }
            int w, h;
            // Example: an 800x600 image gives w=200 and h=(600/800)*200=150; a 600x800 image gives
            // h=200 and w=150; a square image takes the else branch and becomes 200x200.
            if (originBitmap.getWidth() > originBitmap.getHeight()) {
                w = MAX_THUMBNAIL_SIZE;
                h = (int) (((float) originBitmap.getHeight() / (float) originBitmap.getWidth()) * w);
            } else {
                h = MAX_THUMBNAIL_SIZE;
                w = (int) (((float) originBitmap.getWidth() / (float) originBitmap.getHeight()) * h);
            }

            thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(localPath), w, h);
        }
        return thumbnail;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    public void setThumbPara(String thumbPara) {
        this.thumbPara = thumbPara;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order here (bytes, width, height, thumbPara) must match the reads in the Parcel
        // constructor; the cached Bitmap is not parceled and is rebuilt on demand.
        dest.writeByteArray(this.thumbnailBytes);
        dest.writeDouble(this.imageWidth);
        dest.writeDouble(this.imageHeight);
        dest.writeString(this.thumbPara);
    }

    protected ImageMessageContent(Parcel in) {
        super(in);
        this.thumbnailBytes = in.createByteArray();
        this.imageWidth = in.readDouble();
        this.imageHeight = in.readDouble();
        this.thumbPara = in.readString();

    }

    public static final Creator<ImageMessageContent> CREATOR = new Creator<ImageMessageContent>() {
        @Override
        public ImageMessageContent createFromParcel(Parcel source) {
            return new ImageMessageContent(source);
        }

        @Override
        public ImageMessageContent[] newArray(int size) {
            return new ImageMessageContent[size];
        }
    };
}
