package com.dravira.earlyaccess.chat.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.Message;

import java.util.Objects;

/**
 * One row of the conversation list: the app's view of the IM core's
 * cn.gardero.im.core.entity.ConversationInfo (MessageConverter.toConversationInfo). Rows are the
 * same when their conversations are.
 */
public class ConversationInfo implements Parcelable {
    public Conversation conversation;
    public Message lastMessage;
    public long timestamp;
    public String draft;
    public UnreadCount unreadCount = new UnreadCount();
    public boolean isTop;
    public boolean isSilent;

    public ConversationInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(conversation, ((ConversationInfo) o).conversation);
    }

    @Override
    public int hashCode() {
        return conversation != null ? conversation.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ConversationInfo{conversation=" + conversation + ", timestamp=" + timestamp + ", isTop=" + isTop + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The unread count is not parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(conversation, flags);
        dest.writeParcelable(lastMessage, flags);
        dest.writeLong(timestamp);
        dest.writeString(draft);
        dest.writeByte(isTop ? (byte) 1 : (byte) 0);
        dest.writeByte(isSilent ? (byte) 1 : (byte) 0);
    }

    protected ConversationInfo(Parcel in) {
        conversation = in.readParcelable(Conversation.class.getClassLoader());
        lastMessage = in.readParcelable(Message.class.getClassLoader());
        timestamp = in.readLong();
        draft = in.readString();
        isTop = in.readByte() != 0;
        isSilent = in.readByte() != 0;
    }

    public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel source) {
            return new ConversationInfo(source);
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            return new ConversationInfo[size];
        }
    };
}
