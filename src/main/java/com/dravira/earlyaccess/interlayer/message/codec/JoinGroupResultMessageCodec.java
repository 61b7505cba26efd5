/*
 * Converts join-group result notices to JoinGroupResultMessageData and back under the type name
 * custom_system_JoinGroupResult. Each direction first copies the shared custom fields through
 * toCustomData or fromCustomData. It then copies the result state, the group id, name and icon,
 * and the remark. On decoding, fromCustomData also turns ext into the extra string and sets the
 * unread and last-message flags.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.JoinGroupResultMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.JoinGroupResultMessageData;

public class JoinGroupResultMessageCodec extends MessageCodec {
    @Override
    protected Class<?> getContentClass() {
        return JoinGroupResultMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        JoinGroupResultMessageData messageData = new JoinGroupResultMessageData();
        JoinGroupResultMessageContent mixed = (JoinGroupResultMessageContent) message.content;
        // Besides the shared fields, this parses content.extra into ext and leaves ext null when
        // extra is null.
        toCustomData(messageData, mixed);
        messageData.state = mixed.state;
        messageData.groupId = mixed.groupId;
        messageData.groupName = mixed.groupName;
        messageData.groupIcon = mixed.groupIcon;
        messageData.remark = mixed.remark;
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        JoinGroupResultMessageData messageData = JSON.parseObject(json, JoinGroupResultMessageData.class);
        JoinGroupResultMessageContent content = new JoinGroupResultMessageContent();
        fromCustomData(content, messageData);
        content.state = messageData.state;
        content.groupId = messageData.groupId;
        content.groupName = messageData.groupName;
        content.groupIcon = messageData.groupIcon;
        content.remark = messageData.remark;
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        // matchesType compares incoming type strings against this value exactly.
        return "custom_system_JoinGroupResult";
    }
}
