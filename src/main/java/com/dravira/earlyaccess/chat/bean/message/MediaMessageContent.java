package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.text.TextUtils;

import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

/**
 * Base of the contents that carry a file: the local copy, the uploaded URL, its size and format.
 */
public abstract class MediaMessageContent extends MessageContent {
    public String localPath;
    public String remoteUrl;
    public MessageContentMediaType mediaType;
    public long size;
    public String format;

    public MediaMessageContent() {
    }

    /**
     * The lower-case extension of the path without the dot, or "" when it has none.
     */
    public static String getFormatFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase();
    }

    @Override
    public void decode(MessagePayload payload) {
        localPath = payload.localMediaPath;
        remoteUrl = payload.remoteMediaUrl;
        mentionedType = payload.mentionedType;
        mentionedTargets = payload.mentionedTargets;
        if (payload.mediaType != null) {
            mediaType = payload.mediaType;
        }
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = new MessagePayload();
        payload.localMediaPath = localPath;
        payload.remoteMediaUrl = remoteUrl;
        payload.mediaType = mediaType;
        payload.mentionedType = mentionedType;
        payload.mentionedTargets = mentionedTargets;
        payload.extra = extra;
        return payload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(localPath);
        dest.writeString(remoteUrl);
        dest.writeInt(mediaType == null ? -1 : mediaType.ordinal());
        dest.writeLong(size);
        dest.writeString(format);
    }

    protected MediaMessageContent(Parcel in) {
        super(in);
        localPath = in.readString();
        remoteUrl = in.readString();
        int tmpMediaType = in.readInt();
        mediaType = tmpMediaType == -1 ? null : MessageContentMediaType.values()[tmpMediaType];
        size = in.readLong();
        format = in.readString();
    }
}
