/*
 * Holds a recall command, identified by the cmd_back_msg string, as fastjson fields. It carries
 * the recalled message under "data", the unread and last-message flags under the same du and dl
 * keys that ConversationFeature uses, and the target id, chat type, operator, offline marker and
 * recall type. referMsgIds lists messages that quote the recalled one, so they can be changed in
 * one batch. Everything else is plain getters and setters.
 */
package cn.gardero.im.core.entity.message.command;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ListStatus;
import cn.gardero.im.core.entity.MessageInfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class RecallMessageCommand {
    /**
     * Command name that marks a payload as a recall.
     */
    public static final String RECALL_MESSAGE = "cmd_back_msg";

    @JSONField(name = "data")
    private MessageInfo data;

    /**
     * Unlike ConversationFeature, a plain int, so a missing key reads as 0.
     */
    @JSONField(name = "du")
    private int disableUnread;

    @JSONField(name = "dl")
    private int disableLastMsg;

    private String msgId;
    @ChatType
    private int chatType;
    private String operator;
    private int offline;
    /**
     * Typed by the ListStatus annotation, the same type MessageExtensions uses when storing a
     * recall type on a message.
     */
    @ListStatus
    private int recallType;

    /**
     * 引用该消息的消息id，批量消息变更
     */
    private List<String> referMsgIds;

    @ChatType
    public int getChatType() {
        return chatType;
    }

    public MessageInfo getData() {
        return data;
    }

    public int getDisableLastMsg() {
        return disableLastMsg;
    }

    public int getDisableUnread() {
        return disableUnread;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getOffline() {
        return offline;
    }

    public String getOperator() {
        return operator;
    }

    public int getRecallType() {
        return recallType;
    }

    public List<String> getReferMsgIds() {
        return referMsgIds;
    }

    public void setChatType(@ChatType int chatType) {
        this.chatType = chatType;
    }

    public void setData(MessageInfo data) {
        this.data = data;
    }

    public void setDisableLastMsg(int disableLastMsg) {
        this.disableLastMsg = disableLastMsg;
    }

    public void setDisableUnread(int disableUnread) {
        this.disableUnread = disableUnread;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * This setter lacks the ListStatus annotation that the field and getter carry.
     */
    public void setRecallType(int recallType) {
        this.recallType = recallType;
    }

    public void setReferMsgIds(List<String> referMsgIds) {
        this.referMsgIds = referMsgIds;
    }
}
