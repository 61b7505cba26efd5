/*
 * Wraps one chat message: its conversation, sender, content, direction, status and server time,
 * plus local tracking ids. Extension data is parsed lazily from content.extra into a cached map
 * that getExtensions, getExtensions(key), getSourceId and updateExtensions all share, so the first
 * call fixes the map for the object's life. buildLocalMessage creates an outgoing message for the
 * current user, canRecall applies the two-minute recall window, and equals/hashCode and
 * isSameMessage judge identity in two different ways. Parceling carries only part of the state.
 */
package com.dravira.earlyaccess.chat.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.chat.bean.message.core.MessageDirection;
import com.dravira.earlyaccess.chat.bean.message.core.MessageStatus;
import com.dravira.earlyaccess.chat.bean.message.notification.RecallMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.util.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 文件名: Message
 * 包名:  com.dravira.earlyaccess.chat.bean.message
 * 描述: 消息
 */
public class Message implements Parcelable {

    private static final String TAG = "Message";
    /**
     * 120 * 1000 ms is two minutes; canRecall compares it with now minus serverTime.
     */
    private static final long MAX_RECALL_TIME = 120 * 1000; // 消息撤回最大时间

    /**
     * Filled lazily by getExtensions and reused afterwards; null means not yet parsed.
     */
    private Map<String, Object> exts;

    public boolean mockHistoryMessage;

    public boolean recallRefer = false;


    @Nullable
    public String messageId;

    public Conversation conversation;

    public long seqNo;

    public String sender;

    public MessageContent content;

    public MessageDirection direction;

    public MessageStatus status;

    public long serverTime;

    public String from = "";

    @Nullable
    public String localTraceId; // 本地消息跟踪


    public int msgIndex;




    public Message() {

    }

    /**
     * Delegates to the concrete content type's digest, so content must be non-null.
     */
    public String digest() {
        return content.digest(this);
    }

    public Object getExtensions(String key) {
        if (exts == null) {
            exts = getExtensions();
        }
        // Returns null when the key is absent, which includes the case where extra was empty or
        // could not be parsed.
        return exts.get(key);
    }

    public String getSourceId() {
        if (exts == null) {
            exts = getExtensions();
        }
        // Reads the "tempId" extension; a value that is not a String makes the cast throw
        // ClassCastException.
        return (String) exts.get("tempId");
    }

    public boolean isRecall() {
        return (content instanceof RecallMessageContent);
    }

    /**
     * 判断是否为同一条消息，比较 messageId 与 localTraceId
     */
    public boolean isSameMessage(Message another) {
        // Matching is asymmetric: with a messageId, this matches the other's messageId or
        // localTraceId; without one, only this localTraceId against the other's messageId is
        // tried. Two messages that both lack a messageId never match, even with equal
        // localTraceIds.
        if (!TextUtils.isEmpty(this.messageId)) {
            return this.messageId.equals(another.messageId) || this.messageId.equals(another.localTraceId);
        }
        if (!TextUtils.isEmpty(this.localTraceId)) {
            return this.localTraceId.equals(another.messageId);
        }

        return false;
    }



    public boolean isSelf() {
        String uidString = UserInfoController.getUidString();
        // Objects.equals treats a null sender and a null current uid as equal.
        return Objects.equals(uidString, sender);
    }

    public void updateExtensions(String key, Object value) {
        // Goes through getExtensions so the map exists; the change lives only in the cached map
        // and content.extra is not rewritten.
        getExtensions().put(key, value);
    }



    /**
     * messageId, localTraceId and serverTime are left null or 0 for the caller to fill.
     */
    public static Message buildLocalMessage(Conversation conversation, MessageContent content) {
        Message message = new Message();

        message.conversation = conversation;
        message.content = content;
        message.direction = MessageDirection.Send;
        message.status = MessageStatus.Sent;
        message.sender = UserInfoController.getUidString();

        return message;
    }

    @Override
    public String toString() {
        return "Message{" +
                "messageId='" + messageId + '\'' +
                ", conversation=" + conversation +
                ", sender='" + sender + '\'' +
                ", content=" + content +
                ", direction=" + direction +
                ", status=" + status +
                ", serverTime=" + serverTime +
                ", localTraceId=" + localTraceId +
                ", from=" + from +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires the exact class, so a subclass instance never equals a Message.
        if (obj == null || Message.class != obj.getClass())
            return false;
        Message message = (Message) obj;
        if (!Objects.equals(this.messageId, message.messageId))
            return false;

        if (this.serverTime != message.serverTime)
            return false;

        // conversation, sender and content are dereferenced directly, so both messages must have
        // them non-null; localTraceId, from, seqNo and msgIndex are not compared.
        if (!this.conversation.equals(message.conversation)) {
            return false;
        }

        if (!this.sender.equals(message.sender))
            return false;

        if (!this.content.equals(message.content))
            return false;

        if (this.direction != message.direction) {
            return false;
        }

        if (this.status != message.status) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result;

        // Hashes the same fields equals compares, so equal messages hash alike; the serverTime
        // term folds the 64-bit value into 32 bits the way Long.hashCode does.
        result = messageId != null ? messageId.hashCode() : 0;
        result = 31 * result + conversation.hashCode();
        result = 31 * result + sender.hashCode();
        result = 31 * result + content.hashCode();
        result = 31 * result + direction.hashCode();
        result = 31 * result + status.hashCode();
        result = 31 * result + (int) (serverTime ^ (serverTime >>> 32));
        return result;

    }

    // 判断消息是否符合撤回的条件
    public static boolean canRecall(Message message) {
        if (message == null || message.conversation == null || message.status == MessageStatus.Send_Failure) {
            return false;
        }
        long now = System.currentTimeMillis();
        long sent = message.serverTime;
        // Example: serverTime 1,000,000 and now 1,121,000 differ by 121,000 ms, above the 120,000
        // limit, so recall is refused; a serverTime left at 0 fails this test.
        if ((now - sent) > MAX_RECALL_TIME) {
            return false;
        }

        // Only single and group conversations qualify, and the last check requires the current
        // user to be the sender.
        if (!Conversation.isSingle(message.conversation) && !Conversation.isGroup(message.conversation)) {
            return false;
        }
        return message.isSelf();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the exact order the Parcel constructor reads; seqNo, localTraceId,
        // mockHistoryMessage, recallRefer and the exts cache are not written and come back as
        // defaults.
        dest.writeString(this.messageId);
        dest.writeParcelable(this.conversation, flags);
        dest.writeString(this.sender);
        dest.writeParcelable(this.content, flags);
        // Enums are stored as ordinals with -1 for null, so the reader depends on MessageDirection
        // and MessageStatus keeping their declaration order.
        dest.writeInt(this.direction == null ? -1 : this.direction.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeLong(this.serverTime);
        dest.writeInt(this.msgIndex);
        dest.writeString(this.from);
    }

    protected Message(Parcel in) {

        this.messageId = in.readString();
        this.conversation = in.readParcelable(Conversation.class.getClassLoader());
        this.sender = in.readString();
        this.content = in.readParcelable(MessageContent.class.getClassLoader());
        int tmpDirection = in.readInt();
        this.direction = tmpDirection == -1 ? null : MessageDirection.values()[tmpDirection];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : MessageStatus.values()[tmpStatus];
        this.serverTime = in.readLong();
        this.msgIndex = in.readInt();
        this.from = in.readString();
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Returns the cached map itself, so callers' changes persist. It falls back to an empty map
     * when content is null, when extra is empty, or when parsing fails.
     */
    public Map<String, Object> getExtensions() {
        if (exts != null) {
            return exts;
        }

        if (content == null || StringUtils.isEmpty(content.extra)) {
            exts = new HashMap<>();
            return exts;
        }
        try {
            // getInnerMap returns the parsed JSONObject's own backing map, so exts holds the
            // parsed values directly.
            exts = JSON.parseObject(content.extra).getInnerMap();
        } catch (Exception e) {
            AppLog.logVerbose(TAG, String.format("parse extra:%s", content.extra));
            exts = new HashMap<>();
        }

        return exts;
    }
}
