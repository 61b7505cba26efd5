package cn.gardero.im.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.gardero.im.common.stat.StatMapProvider;
import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.extension.MessageExtensions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * One chat message. Its conversation is chatType + targetId; the server gives it a messageId and
 * a seqNo, the sender a traceId. The payload is the JSON text in data, read as the class
 * registered for dataType (MessageTypes). index is the row index in the local store (-1 until
 * stored); from, startTime, tag and the received mark live only in memory.
 */
public class MessageInfo implements Cloneable, Parcelable, StatMapProvider {

    // Fields merge() copies, one bit each (see MessageModule.getMergeMask).
    private static final int FIELD_MESSAGE_ID = 1 << 1;
    private static final int FIELD_TRACE_ID = 1 << 2;
    private static final int FIELD_FLAGS = 1 << 3;
    private static final int FIELD_STATE = 1 << 9;
    private static final int FIELD_DATA_TYPE = 1 << 10;
    private static final int FIELD_DATA = 1 << 11;
    private static final int FIELD_SEND_TIME = 1 << 15;
    private static final int FIELD_INDEX = 1 << 16;
    private static final int FIELD_APP_UID = 1 << 17;
    private static final int FIELD_SEQ_NO = 1 << 18;
    private static final int FIELD_SORTED_TIME = 1 << 19;
    private static final int FIELD_TO_APP_UID = 1 << 21;
    private static final int FIELD_EXTENSIONS = 1 << 22;
    private static final int FIELD_MODIFY_TIME = 1 << 26;

    @ChatType
    private int chatType;
    private String targetId;
    private String appUid;
    private String toAppUid;
    private long groupId;
    private String messageId;
    private String traceId;
    private String dataType;
    private String data;
    private int index = -1;
    private int state;
    private int flags;
    private long seqNo;
    private long sendTime;
    private long sortedTime;
    private long modifyTime;
    private MessageExtensions extensions;

    private transient String from;
    private transient long startTime;
    private transient Object tag;
    private transient boolean received;
    private transient Object dataObject;

    public MessageInfo() {
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(@ChatType int chatType) {
        this.chatType = chatType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetId(@ChatType int chatType, String targetId) {
        this.chatType = chatType;
        this.targetId = targetId;
    }

    /**
     * The sender's uid.
     */
    public String getAppUid() {
        return appUid;
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public String getToAppUid() {
        return toAppUid;
    }

    public void setToAppUid(String toAppUid) {
        this.toAppUid = toAppUid;
    }

    /**
     * The group of a group message (chat type 2): the stored id, else the numeric target id.
     */
    public long getGroupId() {
        if (groupId == 0 && chatType == 2) {
            return EntityKeys.parseLongOrZero(targetId);
        }
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
        this.dataObject = null;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        this.dataObject = null;
    }

    /**
     * The payload read as the class registered for the data type, a JSONObject for other types,
     * or null when there is no (valid) payload.
     */
    @JSONField(serialize = false, deserialize = false)
    public Object getDataObject() {
        if (dataObject == null && !TextUtils.isEmpty(data)) {
            Class<?> type = MessageTypes.getClassForType(dataType);
            try {
                dataObject = type != null ? JSON.parseObject(data, type) : JSON.parseObject(data);
            } catch (RuntimeException e) {
                dataObject = null;
            }
        }
        return dataObject;
    }

    /**
     * A message quoting another one carries the quoted message in its payload.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isReferMessage() {
        Object object = getDataObject();
        return object instanceof MessageData
                && (((MessageData) object).source != null || !TextUtils.isEmpty(((MessageData) object).sourceMsgId));
    }

    @JSONField(serialize = false, deserialize = false)
    public int getIndex() {
        return index;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Values as in MessageModel: 1 sending, 2 sent, 4 failed, 5 unread, 6 read, 8 recalled.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void removeFlag(int flag) {
        flags &= ~flag;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getSortedTime() {
        return sortedTime;
    }

    public void setSortedTime(long sortedTime) {
        this.sortedTime = sortedTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public MessageExtensions getExtensions() {
        if (extensions == null) {
            extensions = new MessageExtensions();
        }
        return extensions;
    }

    public void setExtensions(MessageExtensions extensions) {
        this.extensions = extensions;
    }

    /**
     * Where the message came from in this run: "send", "push", "history", "offline" ...
     */
    @JSONField(serialize = false, deserialize = false)
    public String getFrom() {
        return from;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Uptime (ms) at which the message entered this run, for the stat durations.
     */
    @JSONField(serialize = false, deserialize = false)
    public long getStartTime() {
        return startTime;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @JSONField(serialize = false, deserialize = false)
    public Object getTag() {
        return tag;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 标记为已接收
     */
    public void Received() {
        received = true;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isReceived() {
        return received;
    }

    public boolean containsAtUid(String appUid) {
        Object object = getDataObject();
        return object instanceof MessageData && ((MessageData) object).containsAtAppUid(appUid);
    }

    public boolean isAtMe(String appUid) {
        return !TextUtils.isEmpty(appUid) && containsAtUid(appUid);
    }

    /**
     * Copies the fields selected by {@code mask} from {@code other}.
     */
    public void merge(MessageInfo other, int mask) {
        if (other == null || other == this) {
            return;
        }
        if ((mask & FIELD_MESSAGE_ID) != 0 && !TextUtils.isEmpty(other.messageId)) {
            messageId = other.messageId;
        }
        if ((mask & FIELD_TRACE_ID) != 0 && !TextUtils.isEmpty(other.traceId)) {
            traceId = other.traceId;
        }
        if ((mask & FIELD_FLAGS) != 0) {
            flags = other.flags;
        }
        if ((mask & FIELD_STATE) != 0) {
            state = other.state;
        }
        if ((mask & FIELD_DATA_TYPE) != 0 && other.dataType != null) {
            setDataType(other.dataType);
        }
        if ((mask & FIELD_DATA) != 0 && other.data != null) {
            setData(other.data);
        }
        if ((mask & FIELD_SEND_TIME) != 0 && other.sendTime != 0) {
            sendTime = other.sendTime;
        }
        if ((mask & FIELD_INDEX) != 0 && other.index >= 0) {
            index = other.index;
        }
        if ((mask & FIELD_APP_UID) != 0 && other.appUid != null) {
            appUid = other.appUid;
        }
        if ((mask & FIELD_SEQ_NO) != 0 && other.seqNo != 0) {
            seqNo = other.seqNo;
        }
        if ((mask & FIELD_SORTED_TIME) != 0 && other.sortedTime != 0) {
            sortedTime = other.sortedTime;
        }
        if ((mask & FIELD_TO_APP_UID) != 0 && other.toAppUid != null) {
            toAppUid = other.toAppUid;
        }
        if ((mask & FIELD_EXTENSIONS) != 0 && other.extensions != null) {
            getExtensions().putAll(other.extensions);
        }
        if ((mask & FIELD_MODIFY_TIME) != 0 && other.modifyTime != 0) {
            modifyTime = other.modifyTime;
        }
    }

    @Override
    public Map<String, String> buildStatMap() {
        HashMap<String, String> statMap = new HashMap<>(8);
        statMap.put("chat_type", String.valueOf(chatType));
        statMap.put("target_id", targetId);
        statMap.put("guid", messageId);
        statMap.put("trace_id", traceId);
        statMap.put("data_type", dataType);
        statMap.put("seq_no", String.valueOf(seqNo));
        statMap.put("send_time", String.valueOf(sendTime));
        return statMap;
    }

    @NonNull
    @Override
    public MessageInfo clone() {
        try {
            MessageInfo copy = (MessageInfo) super.clone();
            copy.dataObject = null;
            if (extensions != null) {
                copy.extensions = new MessageExtensions();
                copy.extensions.putAll(extensions);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The same message of the same conversation: equal server ids, or (before the server
     * answered) equal trace ids.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageInfo)) return false;
        MessageInfo that = (MessageInfo) o;
        if (chatType != that.chatType || !TextUtils.equals(targetId, that.targetId)) {
            return false;
        }
        if (!TextUtils.isEmpty(messageId) && TextUtils.equals(messageId, that.messageId)) {
            return true;
        }
        return !TextUtils.isEmpty(traceId) && TextUtils.equals(traceId, that.traceId);
    }

    @Override
    public int hashCode() {
        return 31 * chatType + (targetId != null ? targetId.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MessageInfo{chatType=" + chatType + ", targetId=" + targetId + ", appUid=" + appUid
                + ", messageId=" + messageId + ", traceId=" + traceId + ", dataType=" + dataType
                + ", index=" + index + ", state=" + state + ", seqNo=" + seqNo + ", sendTime=" + sendTime + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatType);
        dest.writeString(targetId);
        dest.writeString(appUid);
        dest.writeString(toAppUid);
        dest.writeLong(groupId);
        dest.writeString(messageId);
        dest.writeString(traceId);
        dest.writeString(dataType);
        dest.writeString(data);
        dest.writeInt(index);
        dest.writeInt(state);
        dest.writeInt(this.flags);
        dest.writeLong(seqNo);
        dest.writeLong(sendTime);
        dest.writeLong(sortedTime);
        dest.writeLong(modifyTime);
        dest.writeString(extensions != null ? extensions.toJSONString() : null);
    }

    protected MessageInfo(Parcel in) {
        chatType = in.readInt();
        targetId = in.readString();
        appUid = in.readString();
        toAppUid = in.readString();
        groupId = in.readLong();
        messageId = in.readString();
        traceId = in.readString();
        dataType = in.readString();
        data = in.readString();
        index = in.readInt();
        state = in.readInt();
        flags = in.readInt();
        seqNo = in.readLong();
        sendTime = in.readLong();
        sortedTime = in.readLong();
        modifyTime = in.readLong();
        String ext = in.readString();
        extensions = ext != null ? JSON.parseObject(ext, MessageExtensions.class) : null;
    }

    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel source) {
            return new MessageInfo(source);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };

    /**
     * Conversation order: by the server's sequence number, then by send time.
     */
    public static class MessageComparator implements Comparator<MessageInfo> {
        @Override
        public int compare(MessageInfo left, MessageInfo right) {
            if (left.getSeqNo() != right.getSeqNo()) {
                return left.getSeqNo() < right.getSeqNo() ? -1 : 1;
            }
            return Long.compare(left.getSendTime(), right.getSendTime());
        }
    }
}
