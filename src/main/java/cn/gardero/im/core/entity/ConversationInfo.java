/*
 * Mutable model of one conversation whose identity is its chat type plus target id. equals,
 * hashCode and getKey all depend only on that pair. It carries display fields, an unread count,
 * the last message, a draft and the message that mentions the user. Many getters read through to
 * the last message or the draft and return a default when that object is null. Parcel support
 * writes and reads a fixed subset of fields in one shared order, buildStatMap supplies the
 * identity pair for statistics events, and ConversationComparator orders lists by position, then
 * modification time, then chat type.
 */
package cn.gardero.im.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.gardero.im.common.stat.StatMapProvider;
import cn.gardero.im.core.conversation.constant.ConversationKeys;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ConversationInfo implements Cloneable, Parcelable, StatMapProvider {

    /**
     * Chat type 2 is the only value for which getGroupId parses the target id and getToAppUid
     * returns null.
     */
    @ChatType
    private int mChatType;
    private String mTargetId;
    private String mTitle;
    private String mIconUrl;
    /**
     * Starts at 0 and is changed only through setUnreadCount.
     */
    private int mUnreadCount = 0;
    /**
     * Opaque caller data. It is not parcelled and takes no part in equals.
     */
    private Object mTag;
    private MessageInfo mLastMessage;
    private DraftInfo mDraftInfo;
    /**
     * Replaced only through the rules in setAtUserMessage; containsAtUid reads it.
     */
    private MessageInfo mAtUserMessage;
    /**
     * In ConversationComparator, a larger position sorts earlier.
     */
    @ConversationKeys.ModeFlags
    private int position;
    @ConversationKeys.TypeFlags
    private int remindType;
    private long createTime;
    /**
     * Among conversations with equal position, a larger modifyTime sorts earlier.
     */
    private long modifyTime;
    @ConversationKeys.StateFlags
    private int status;
    // 是否被接收
    private boolean mReceived = false;
    /**
     * 远程扩展数据
     */
    private Map<String, Object> remoteData = new HashMap<>();
    /**
     * getLocalData returns this live map, and setLocalData swaps the reference rather than copying
     * the map.
     */
    private Map<String, Object> localData = new HashMap<>();

    /**
     * 内部扩散数据扩展服务
     */
    private Map<String, Object> internalData = new HashMap<>();

    public ConversationInfo() {
    }

    /**
     * Sets only the identity pair; every other field keeps its default.
     */
    public ConversationInfo(@ChatType int chatType, String targetId) {
        this.mChatType = chatType;
        this.mTargetId = targetId;
    }

    /**
     * 标记为已接收
     */
    public void Received() {
        // A one-way flag: nothing resets it, and it is not written to a Parcel.
        mReceived = true;
    }

    @Override
    public Map<String, String> buildStatMap() {
        // Holds only chat_type and target_id; a null target id is stored as a null value.
        HashMap<String, String> statMap = new HashMap<>(8);
        statMap.put("chat_type", String.valueOf(mChatType));
        statMap.put("target_id", mTargetId);
        return statMap;
    }

    public boolean containsAtUid(String appUid) {
        // Returns false when no @-message has been recorded.
        return mAtUserMessage != null && mAtUserMessage.containsAtUid(appUid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance is never equal to a ConversationInfo.
        if (o == null || ConversationInfo.class != o.getClass()) return false;
        ConversationInfo that = (ConversationInfo) o;
        // TextUtils.equals treats two null target ids as equal.
        return TextUtils.equals(mTargetId, that.mTargetId) && mChatType == that.mChatType;
    }

    public MessageInfo getAtUserMessage() {
        return mAtUserMessage;
    }

    public int getChatType() {
        return mChatType;
    }

    public ConversationIdentity getConversationIdentity() {
        return ConversationIdentity.obtain(getChatType(), getTargetId());
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDraftData() {
        return mDraftInfo == null ? null : mDraftInfo.getData();
    }

    public String getDraftDataType() {
        return mDraftInfo == null ? null : mDraftInfo.getDataType();
    }

    public DraftInfo getDraftInfo() {
        return mDraftInfo;
    }

    public long getDraftTimestamp() {
        // Returns 0 when there is no draft.
        return mDraftInfo == null ? 0 : mDraftInfo.getTimestamp();
    }

    /**
     * Returns the target id as a number only when the chat type is 2. For example, "12345" gives
     * 12345, while a non-numeric or null target id throws inside the try and gives 0.
     */
    public long getGroupId() {
        long groupId = 0;
        try {
            if (mChatType == 2) {
                groupId = Long.parseLong(mTargetId);
            }
        } catch (Throwable e) {
            // ignore
        }
        return groupId;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public Map<String, Object> getInternalData() {
        return internalData;
    }

    public String getKey() {
        // Produces the same key that ConversationStats uses for its watch times.
        return EntityKeys.buildKey(mChatType, mTargetId);
    }

    public MessageInfo getLastMessage() {
        return mLastMessage;
    }

    public Map<String, Object> getLocalData() {
        return localData;
    }

    public String getMessageData() {
        return mLastMessage == null ? null : mLastMessage.getData();
    }

    public String getMessageDataType() {
        return mLastMessage == null ? null : mLastMessage.getDataType();
    }

    public int getMessageFlags() {
        return mLastMessage == null ? 0 : mLastMessage.getFlags();
    }

    public String getMessageId() {
        return mLastMessage == null ? null : mLastMessage.getMessageId();
    }

    public int getMessageIndex() {
        // The fallback is -1, while the other last-message getters fall back to 0 or null.
        return mLastMessage == null ? -1 : mLastMessage.getIndex();
    }

    public long getMessageSendTime() {
        return mLastMessage == null ? 0 : mLastMessage.getSendTime();
    }

    public String getMessageSenderUid() {
        return mLastMessage == null ? null : mLastMessage.getAppUid();
    }

    public long getMessageSeqNo() {
        return mLastMessage == null ? 0 : mLastMessage.getSeqNo();
    }

    public int getMessageState() {
        return mLastMessage == null ? 0 : mLastMessage.getState();
    }

    public Object getMessageTag() {
        return mLastMessage == null ? null : mLastMessage.getTag();
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getPosition() {
        return position;
    }

    public int getRemindType() {
        return remindType;
    }

    public Map<String, Object> getRemoteData() {
        return remoteData;
    }

    public int getStatus() {
        return status;
    }

    public Object getTag() {
        return mTag;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns null for chat type 2; for any other type it returns the target id.
     */
    public String getToAppUid() {
        if (mChatType == 2) {
            return null;
        }
        return mTargetId;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public boolean hasDraft() {
        // A draft whose data type is null or empty counts as no draft, even if it has data.
        return mDraftInfo != null && !TextUtils.isEmpty(mDraftInfo.getDataType());
    }

    @Override
    public int hashCode() {
        // Hashes the boxed pair [chatType, targetId], so equal objects always share a hash.
        return Arrays.asList(mChatType, mTargetId).hashCode();
    }

    public boolean isReceived() {
        return mReceived;
    }

    public void setAtUserMessage(MessageInfo atUserMessage) {
        // A null argument always clears the stored @-message.
        if (atUserMessage == null) {
            this.mAtUserMessage = null;
            return;
        }
        // 如果该消息没有@消息，不做处理
        if (!atUserMessage.hasFlag(1)) {
            return;
        }
        // 消息状态为 6 时清除@消息
        if (atUserMessage.getState() == 6) {
            this.mAtUserMessage = null;
            return;
        }
        // 已有非@所有人的@消息时，不被@所有人的消息覆盖
        if (mAtUserMessage != null && !mAtUserMessage.containsAtUid("all") && atUserMessage.containsAtUid("all")) {
            return;
        }
        // For example, if the stored message mentions a specific uid, a later message mentioning
        // "all" is dropped by the check above, while a later one mentioning a specific uid
        // replaces it.
        this.mAtUserMessage = atUserMessage;
    }

    public void setChatType(int chatType) {
        this.mChatType = chatType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDraftInfo(DraftInfo draftInfo) {
        this.mDraftInfo = draftInfo;
    }

    public void setGroupId(long groupId) {
        // Overwrites both parts of the identity, so the object's equals, hashCode and key change
        // with it.
        this.mChatType = 2;
        this.mTargetId = String.valueOf(groupId);
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    /**
     * Keeps the given reference; passing null makes getInternalData return null.
     */
    public void setInternalData(Map<String, Object> internalData) {
        this.internalData = internalData;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.mLastMessage = lastMessage;
    }

    /**
     * Keeps the given reference; passing null makes getLocalData return null.
     */
    public void setLocalData(Map<String, Object> localData) {
        this.localData = localData;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    /**
     * Keeps the given reference; passing null makes getRemoteData return null.
     */
    public void setRemoteData(Map<String, Object> remoteData) {
        this.remoteData = remoteData;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public void setTargetId(String targetId) {
        this.mTargetId = targetId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setToAppUid(String toAppUid) {
        // Overwrites both identity parts with chat type 1, the value that getToAppUid and
        // getGroupId do not treat as a group.
        this.mChatType = 1;
        this.mTargetId = toAppUid;
    }

    public void setUnreadCount(int unreadCount) {
        this.mUnreadCount = unreadCount;
    }

    @Override
    public String toString() {
        return "ConversationInfo{" +
                "mChatType=" + mChatType +
                ", mTargetId='" + mTargetId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mIconUrl='" + mIconUrl + '\'' +
                ", mUnreadCount=" + mUnreadCount +
                ", mTag=" + mTag +
                ", mLastMessage=" + mLastMessage +
                ", mDraftInfo=" + mDraftInfo +
                ", mAtUserMessage=" + mAtUserMessage +
                ", position=" + position +
                ", remindType=" + remindType +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", status=" + status +
                ", remoteData=" + remoteData +
                ", localData=" + localData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly. mTag, mReceived and
        // internalData are not written.
        dest.writeInt(this.mChatType);
        dest.writeString(this.mTargetId);
        dest.writeString(this.mTitle);
        dest.writeString(this.mIconUrl);
        dest.writeInt(this.mUnreadCount);
        dest.writeParcelable(this.mLastMessage, flags);
        dest.writeParcelable(this.mDraftInfo, flags);
        dest.writeParcelable(this.mAtUserMessage, flags);
        dest.writeInt(this.position);
        dest.writeInt(this.remindType);
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifyTime);
        dest.writeInt(this.status);
        dest.writeMap(this.remoteData);
        dest.writeMap(this.localData);
    }

    /**
     * Reads fields in the same order they were written. Fields not written keep their defaults:
     * mTag is null, mReceived is false, and internalData is the empty map from its initializer.
     */
    protected ConversationInfo(Parcel in) {
        this.mChatType = in.readInt();
        this.mTargetId = in.readString();
        this.mTitle = in.readString();
        this.mIconUrl = in.readString();
        this.mUnreadCount = in.readInt();
        this.mLastMessage = in.readParcelable(MessageInfo.class.getClassLoader());
        this.mDraftInfo = in.readParcelable(DraftInfo.class.getClassLoader());
        this.mAtUserMessage = in.readParcelable(MessageInfo.class.getClassLoader());
        this.position = in.readInt();
        this.remindType = in.readInt();
        this.createTime = in.readLong();
        this.modifyTime = in.readLong();
        this.status = in.readInt();
        // readHashMap rebuilds the map as a HashMap, using the given class loader for its values.
        this.remoteData = in.readHashMap(Map.class.getClassLoader());
        this.localData = in.readHashMap(Map.class.getClassLoader());
    }

    public static final Parcelable.Creator<ConversationInfo> CREATOR = new Parcelable.Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel source) {
            return new ConversationInfo(source);
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            return new ConversationInfo[size];
        }
    };

    /**
     * Sorts by position descending, then modifyTime descending, then chat type ascending.
     */
    public static class ConversationComparator implements Comparator<ConversationInfo> {
        @Override
        public int compare(ConversationInfo left, ConversationInfo right) {
            // Null entries sort after every non-null entry.
            if (left == null && right == null) {
                return 0;
            } else if (left == null) {
                return 1;
            } else if (right == null) {
                return -1;
            }
            int result;
            int positionLeft = left.getPosition();
            int positionRight = right.getPosition();
            if (positionLeft != positionRight) {
                // For example, positions 1 and 0 give 0 - 1 = -1, so left, the higher position,
                // comes first.
                result = positionRight - positionLeft;
            } else {
                if (positionLeft == positionRight) {
                    long modifyTimeLeft = left.getModifyTime();
                    long modifyTimeRight = right.getModifyTime();
                    if (modifyTimeLeft == modifyTimeRight) {
                        // When position and modifyTime both tie, the lower chat type comes first;
                        // the same chat type gives 0.
                        result = left.getChatType() - right.getChatType();
                    } else {
                        // Returns -1 or 1 rather than subtracting the two longs, so the int result
                        // cannot overflow.
                        result = modifyTimeLeft > modifyTimeRight ? -1 : 1;
                    }
                } else {
                    result = 0;
                }
            }
            return result;
        }
    }
}
