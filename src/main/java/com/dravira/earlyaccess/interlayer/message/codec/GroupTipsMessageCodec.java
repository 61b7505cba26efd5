/*
 * Converts group tip notifications to GroupTipsMessageData and back under the type name
 * custom_GroupTips. Both directions copy the main text, the private text and the uid it targets,
 * then carry the extra JSON. Encoding parses extra into ext. Decoding serialises ext into extra
 * and reads the unread and last-message flags from the conversation feature.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.notification.GroupTipsNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.notification.TipNotificationContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.GroupTipsMessageData;

public class GroupTipsMessageCodec extends MessageCodec {
    @Override
    protected Class<?> getContentClass() {
        return TipNotificationContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        GroupTipsNotificationContent mixed = (GroupTipsNotificationContent) message.content;
        GroupTipsMessageData messageData = new GroupTipsMessageData();
        messageData.mainText = mixed.mainText;
        messageData.privateText = mixed.privateText;
        messageData.privateUid = mixed.privateUid;
        parseExtra(messageData, mixed);
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        GroupTipsNotificationContent content = new GroupTipsNotificationContent();
        // Fields missing from the JSON stay at fastjson's default for their type, which is null
        // for objects.
        GroupTipsMessageData messageData = JSON.parseObject(json, GroupTipsMessageData.class);
        content.mainText = messageData.mainText;
        content.privateText = messageData.privateText;
        content.privateUid = messageData.privateUid;
        // extra becomes {} when ext is null, and each flag is false unless its conversation
        // feature value is exactly 1.
        fillExtra(content, messageData);
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        return "custom_GroupTips";
    }
}
