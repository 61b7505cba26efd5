package com.dravira.earlyaccess.chat.bean.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravira.earlyaccess.chat.bean.message.Message;

import java.util.Objects;

/**
 * A chat the user takes part in: its type and its target (user id for single chats, group id for
 * groups). Two conversations are the same when type, target and line match.
 */
public class Conversation implements Parcelable {

    /**
     * The value is kept in the high bits of list view types, so it must stay below 128.
     */
    public enum ConversationType {
        Single(0),
        Group(1),
        System(2),
        Notification(3),
        BIBI_TEAM(4),
        Merge(5);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ConversationType type(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("conversation type " + value + " is invalid");
        }
    }

    public ConversationType type;
    public String target;
    public int line;
    /**
     * Where a chat was started from (e.g. a game page); sent with each message as "tempId".
     */
    public String sourceId;
    /**
     * A single chat with a user who is not a friend.
     */
    private boolean temporary;

    public Conversation() {
    }

    public Conversation(ConversationType type, String target) {
        this(type, target, 0);
    }

    public Conversation(ConversationType type, String target, int line) {
        this.type = type;
        this.target = target;
        this.line = line;
    }

    public static boolean isSingle(Conversation conversation) {
        return conversation != null && conversation.type == ConversationType.Single;
    }

    public static boolean isGroup(Conversation conversation) {
        return conversation != null && conversation.type == ConversationType.Group;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    /**
     * Null-safe equality of two messages (Message.equals), for list items that wrap a message.
     */
    public static boolean equals(Message a, Message b) {
        return Objects.equals(a, b);
    }

    public static int hashCode(Message message) {
        return Objects.hashCode(message);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Conversation that = (Conversation) o;
        return line == that.line && type == that.type && Objects.equals(target, that.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, target, line);
    }

    @Override
    public String toString() {
        return "Conversation{type=" + type + ", target='" + target + "', line=" + line + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(target);
        dest.writeInt(line);
        dest.writeString(sourceId);
        dest.writeByte(temporary ? (byte) 1 : (byte) 0);
    }

    protected Conversation(Parcel in) {
        int tmpType = in.readInt();
        type = tmpType == -1 ? null : ConversationType.values()[tmpType];
        target = in.readString();
        line = in.readInt();
        sourceId = in.readString();
        temporary = in.readByte() != 0;
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
