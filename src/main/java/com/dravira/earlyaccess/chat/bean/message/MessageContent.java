/*
 * Base type for each message body: subclasses supply decode and encode for MessagePayload
 * conversion and digest for previews, while mention, extra, push and unread/last-message flags
 * live here. getType reads the type number from the concrete class's @MessageMeta annotation, for
 * example 3 for an image and 2 for a voice message, and gives -1 when the class has none.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.core.MessageMeta;
import com.dravira.earlyaccess.chat.bean.message.core.MessagePayload;

import java.util.List;

/**
 * 文件名: MessageContent
 * 包名:  com.dravira.earlyaccess.chat.bean.message
 * 描述: 消息内容
 */

public abstract class MessageContent implements Parcelable {

    public int mentionedType;

    public List<String> mentionedTargets;

    /**
     * Raw extension text; Message.getExtensions parses it as a JSON object.
     */
    public String extra;

    public String pushContent;

    public boolean disableUnread = false;

    public boolean disableLastMsg = false;


    public abstract void decode(MessagePayload payload);

    public abstract MessagePayload encode();

    /**
     * 本地消息摘要显示
     */
    public abstract String digest(Message message);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MessageContent{" +
            "disableUnread=" + disableUnread +
            ", disableLastMsg=" + disableLastMsg +
            '}';
    }

    /**
     * Final, so every subclass reports the annotation value and cannot substitute its own number.
     */
    public final int getType() {
        Class<? extends MessageContent> messageContentClass = this.getClass();
        MessageMeta annotation = messageContentClass.getAnnotation(MessageMeta.class);
        if (annotation != null) {
            return annotation.type();
        }
        return -1;
    }

    public MessageContent() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The shown subclasses call this first and call the Parcel constructor first, so these six
        // fields lead the parcel; their order here and in the constructor must stay identical.
        dest.writeInt(this.mentionedType);
        dest.writeStringList(this.mentionedTargets);
        dest.writeString(this.extra);
        dest.writeString(this.pushContent);
        dest.writeByte(this.disableUnread ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableLastMsg ? (byte) 1 : (byte) 0);
    }

    protected MessageContent(Parcel in) {
        this.mentionedType = in.readInt();
        this.mentionedTargets = in.createStringArrayList();
        this.extra = in.readString();
        this.pushContent = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false.
        this.disableUnread = in.readByte() != 0;
        this.disableLastMsg = in.readByte() != 0;
    }

}
