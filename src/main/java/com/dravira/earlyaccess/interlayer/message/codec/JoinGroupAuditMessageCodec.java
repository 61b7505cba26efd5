/*
 * Converts join-group audit notices to JoinGroupAuditMessageData and back under the type name
 * custom_system_JoinGroupAudit. Each direction first runs the shared custom-field copy, then
 * copies the applicant's uid and name, the group id and name, the avatar, the audit state and the
 * application id. Decoding also sets extra from ext and reads the unread and last-message flags,
 * because fromCustomData ends by calling fillExtra.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.JoinGroupAuditMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.JoinGroupAuditMessageData;

public class JoinGroupAuditMessageCodec extends MessageCodec {
    @Override
    protected Class<?> getContentClass() {
        return JoinGroupAuditMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        JoinGroupAuditMessageData messageData = new JoinGroupAuditMessageData();
        JoinGroupAuditMessageContent mixed = (JoinGroupAuditMessageContent) message.content;
        // Besides the shared fields, this parses content.extra into ext; the audit fields set next
        // are separate from it.
        toCustomData(messageData, mixed);
        messageData.appUid = mixed.appUid;
        messageData.appUname = mixed.appUname;
        messageData.groupId = mixed.groupId;
        messageData.groupName = mixed.groupName;
        messageData.avatar = mixed.avatar;
        messageData.state = mixed.state;
        messageData.applyId = mixed.applyId;
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        // fastjson leaves any audit field missing from the JSON at its Java default.
        JoinGroupAuditMessageData messageData = JSON.parseObject(json, JoinGroupAuditMessageData.class);
        JoinGroupAuditMessageContent content = new JoinGroupAuditMessageContent();
        fromCustomData(content, messageData);
        content.appUid = messageData.appUid;
        content.appUname = messageData.appUname;
        content.groupId = messageData.groupId;
        content.groupName = messageData.groupName;
        content.avatar = messageData.avatar;
        content.state = messageData.state;
        content.applyId = messageData.applyId;
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        return "custom_system_JoinGroupAudit";
    }
}
