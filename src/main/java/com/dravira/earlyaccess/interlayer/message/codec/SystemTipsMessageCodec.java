/*
 * Converts plain tip notifications to MessageSystemTipsData and back under the type name
 * system_tips. It copies only the tip text, into the data's content field and back.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.MessageSystemTipsData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.notification.TipNotificationContent;

public class SystemTipsMessageCodec extends MessageCodec {
    @Override
    protected Class<?> getContentClass() {
        return TipNotificationContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        TipNotificationContent mixed = (TipNotificationContent) message.content;
        MessageSystemTipsData messageData = new MessageSystemTipsData();
        // Only the tip text is sent; no extra JSON is copied into ext.
        messageData.content = mixed.tip;
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        TipNotificationContent content = new TipNotificationContent();
        MessageSystemTipsData messageData = JSON.parseObject(json, MessageSystemTipsData.class);
        // There is no fillExtra call, so extra and the unread and last-message flags keep the
        // content's defaults.
        content.tip = messageData.content;
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        return "system_tips";
    }
}
