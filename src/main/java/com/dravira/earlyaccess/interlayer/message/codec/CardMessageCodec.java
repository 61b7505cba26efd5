/*
 * Maps card content (title, body text, image URL, link) to MessageCardData and back, under the
 * type name card. Each direction copies the four fields one to one, then carries the extra JSON.
 * Encoding parses content.extra into the data's ext. Decoding serialises ext back into extra and
 * reads the unread and last-message flags.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageCardData;
import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.CardMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;

public class CardMessageCodec extends MessageCodec {
    @Override
    protected Class<?> getContentClass() {
        return CardMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        CardMessageContent mixed = (CardMessageContent) message.content;
        MessageCardData messageData = new MessageCardData();
        messageData.content = mixed.content;
        messageData.title = mixed.title;
        messageData.imageUrl = mixed.imageUrl;
        messageData.link = mixed.link;
        // A null extra leaves ext null rather than an empty object.
        parseExtra(messageData, mixed);
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        CardMessageContent content = new CardMessageContent();
        MessageCardData messageData = JSON.parseObject(json, MessageCardData.class);
        content.content = messageData.content;
        content.imageUrl = messageData.imageUrl;
        content.title = messageData.title;
        content.link = messageData.link;
        // Sets extra to {} when ext is null.
        fillExtra(content, messageData);
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        return "card";
    }
}
