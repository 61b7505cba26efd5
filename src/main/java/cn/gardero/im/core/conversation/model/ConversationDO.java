/*
 * Holds one conversation as the server sends it, with fastjson binding each public field to the
 * JSON name in its annotation, such as "unReadCount" to unreadCount and "dnd" to doNotDisturb.
 * ConversationConverter.toConversationInfo reads these fields directly, placing the unread flags
 * and the special unread list into the info's local data.
 */
package cn.gardero.im.core.conversation.model;

import cn.gardero.im.core.message.model.MessageRemoteModel;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ConversationDO {
    /**
     * Excluded from JSON binding in both directions.
     */
    @JSONField(serialize = false, deserialize = false)
    public final static int TYPE_NONE = 0;
    @JSONField(serialize = false, deserialize = false)
    public final static int TYPE_ONE = 1;

    /**
     * app uid
     */
    @JSONField(name = "appUid")
    public String appUid;

    /**
     * chatType
     */
    @JSONField(name = "chatType")
    public int chatType;

    /**
     * Together with appUid and chatType this forms the identity that the second constructor sets.
     */
    @JSONField(name = "targetId")
    public String targetId;

    /**
     * 会话顺序位置
     */
    @JSONField(name = "position")
    public int position;

    /**
     * 会话对象的未读消息总数
     */
    @JSONField(name = "unReadCount")
    public int unreadCount;

    /**
     * do not disturb 会话免打扰
     */
    @JSONField(name = "dnd")
    public int doNotDisturb;

    /**
     * 会话对象的扩展字段
     */
    @JSONField(name = "extension")
    public JSONObject extension;

    /**
     * 会话创建时间
     */
    @JSONField(name = "createTime")
    public long createTime;

    /**
     * 会话修改时间
     */
    @JSONField(name = "modifyTime")
    public long modifyTime;

    /**
     * 会话相关消息
     */
    @JSONField(name = "messageList")
    public List<MessageRemoteModel.MessageResult> messageList;

    /**
     * 会话 @我 的最新消息
     */
    @JSONField(name = "atLastMsg")
    public MessageRemoteModel.MessageResult atLastMessage;

    /**
     * 会话对象的最后一条消息
     */
    @JSONField(name = "lastMsg")
    public MessageRemoteModel.MessageResult lastMessage;

    /**
     * 是否有未读的@我的消息
     */
    @JSONField(name = "hasUnreadAtMe")
    public int hasUnreadAtMe;

    /**
     * 是否有未读的@所有人的消息
     */
    @JSONField(name = "hasUnreadAtAll")
    public int hasUnreadAtAll;

    /**
     * 会话的状态
     */
    @JSONField(name = "status")
    public int status;

    /**
     * Starts as an empty list, so a payload that omits the field still hands toConversationInfo a
     * non-null list for local data.
     */
    @JSONField(name = "unreadSpMsgList")
    public List<MessageRemoteModel.MessageResult> unreadSpMessageList = new ArrayList<>();

    public ConversationDO() {
    }

    /**
     * Sets only the identity fields; counters, times and message fields keep their defaults.
     */
    public ConversationDO(String appUid, int chatType, String targetId) {
        this.appUid = appUid;
        this.chatType = chatType;
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        // Leaves out messageList, status, the two unread flags and the special unread list.
        return "ConversationDO{" +
                "appUid='" + appUid + '\'' +
                ", chatType=" + chatType +
                ", targetId='" + targetId + '\'' +
                ", position=" + position +
                ", unReadCount=" + unreadCount +
                ", dnd=" + doNotDisturb +
                ", extension='" + extension + '\'' +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", atLastMsg=" + atLastMessage +
                ", lastMsg=" + lastMessage +
                '}';
    }
}
