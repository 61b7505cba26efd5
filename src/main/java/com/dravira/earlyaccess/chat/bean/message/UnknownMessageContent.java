package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;
import com.dravira.earlyaccess.chat.bean.message.core.PersistFlag;

/**
 * A content of a type this version cannot show; keeps the original payload and its type.
 */
@MessageMeta(type = 0, flag = PersistFlag.Persist)
public class UnknownMessageContent extends MessageContent {
    private MessagePayload orignalPayload;
    private int contentType;

    public UnknownMessageContent() {
    }

    public MessagePayload getOrignalPayload() {
        return orignalPayload;
    }

    public void setOrignalPayload(MessagePayload payload) {
        this.orignalPayload = payload;
        this.contentType = payload == null ? 0 : payload.contentType;
    }

    @Override
    public void decode(MessagePayload payload) {
        setOrignalPayload(payload);
    }

    @Override
    public MessagePayload encode() {
        return orignalPayload;
    }

    @Override
    public String digest(Message message) {
        return "未知类型消息(" + contentType + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(contentType);
        // MessagePayload is not Parcelable, so it travels as JSON.
        dest.writeString(orignalPayload == null ? null : JSON.toJSONString(orignalPayload));
    }

    protected UnknownMessageContent(Parcel in) {
        super(in);
        contentType = in.readInt();
        orignalPayload = JSON.parseObject(in.readString(), MessagePayload.class);
    }

    public static final Creator<UnknownMessageContent> CREATOR = new Creator<UnknownMessageContent>() {
        @Override
        public UnknownMessageContent createFromParcel(Parcel source) {
            return new UnknownMessageContent(source);
        }

        @Override
        public UnknownMessageContent[] newArray(int size) {
            return new UnknownMessageContent[size];
        }
    };
}
