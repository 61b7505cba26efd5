/*
 * Flat storage form of a conversation, keyed by appUid, chatType and targetId, with scalar columns
 * and JSON text columns. ConversationConverter.toRecord fills it and recordToConversationInfo
 * reads it back. String fields start as "" rather than null, and the converter treats "" as absent
 * via TextUtils.isEmpty. Accessors are plain field reads and writes with no checks.
 */
package cn.gardero.im.core.conversation.model;

import cn.gardero.im.core.entity.ChatType;

public class ConversationRecord {
    @ChatType
    private int chatType;
    private String appUid = "";
    private String targetId = "";
    private int status;
    /**
     * Neither written nor read by ConversationConverter, so a record built by toRecord keeps 0
     * here.
     */
    private int flags;
    private long createTime;
    private long modifyTime;
    /**
     * Like flags, these two columns stay "" after toRecord; the remote extension data goes to
     * remoteJson instead.
     */
    private String extensionJson = "";
    private String extraJson = "";
    private int remindType;
    private int position;

    private int unreadCount = 0;
    /**
     * Holds the info's local data as one JSON object; the converter re-types its special unread
     * list when reading it back.
     */
    private String localDataJson = "";
    // 最后一条消息、@我的消息和草稿
    private String messageJson = "";
    // 服务端数据：会话扩展
    private String remoteJson = "";

    public ConversationRecord() {
    }

    /**
     * Sets only the identity columns; the JSON columns stay "", which recordToConversationInfo
     * skips.
     */
    public ConversationRecord(String appUid, int chatType, String targetId) {
        this.appUid = appUid;
        this.chatType = chatType;
        this.targetId = targetId;
    }

    public String getAppUid() {
        return appUid;
    }

    public int getChatType() {
        return chatType;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public int getPosition() {
        return position;
    }

    public int getRemindType() {
        return remindType;
    }

    public int getStatus() {
        return status;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getFlags() {
        return flags;
    }

    public String getExtensionJson() {
        return extensionJson;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setAppUid(String appUid) {
        this.appUid = appUid;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getCreateTime() {
        return createTime;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtensionJson(String extensionJson) {
        this.extensionJson = extensionJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLocalDataJson() {
        return localDataJson;
    }

    public void setLocalDataJson(String localDataJson) {
        this.localDataJson = localDataJson;
    }

    public String getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(String messageJson) {
        this.messageJson = messageJson;
    }

    public String getRemoteJson() {
        return remoteJson;
    }

    public void setRemoteJson(String remoteJson) {
        this.remoteJson = remoteJson;
    }
}
