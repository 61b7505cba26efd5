package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.PersistFlag;

import java.io.File;

/**
 * A file message: the file's name and size besides the media fields.
 */
@MessageMeta(type = 5, flag = PersistFlag.Persist_And_Count)
public class FileMessageContent extends MediaMessageContent {
    private String name;

    public FileMessageContent() {
        mediaType = MessageContentMediaType.FILE;
    }

    public FileMessageContent(String filePath, long size) {
        this.localPath = filePath;
        this.name = new File(filePath).getName();
        this.size = size;
        this.format = getFormatFromPath(filePath);
        this.mediaType = MessageContentMediaType.FILE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
        name = payload.searchableContent;
        if (payload.content != null) {
            try {
                size = Long.parseLong(payload.content);
            } catch (NumberFormatException e) {
                size = 0;
            }
        }
    }

    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.searchableContent = name;
        payload.content = String.valueOf(size);
        return payload;
    }

    @Override
    public String digest(Message message) {
        return "[文件]" + (name == null ? "" : name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    protected FileMessageContent(Parcel in) {
        super(in);
        name = in.readString();
    }

    public static final Creator<FileMessageContent> CREATOR = new Creator<FileMessageContent>() {
        @Override
        public FileMessageContent createFromParcel(Parcel source) {
            return new FileMessageContent(source);
        }

        @Override
        public FileMessageContent[] newArray(int size) {
            return new FileMessageContent[size];
        }
    };
}
