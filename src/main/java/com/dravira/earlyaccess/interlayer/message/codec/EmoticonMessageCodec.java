/*
 * Converts sticker content to MessageEmoticonData and back under the type name emoticon. It copies
 * the URL, width, height, alt text, id and package id field by field. Unlike the card and tips
 * codecs, it moves no extra JSON and sets no unread or last-message flags, so after decoding those
 * keep the content's defaults.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.MessageEmoticonData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.EmoticonMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;

public class EmoticonMessageCodec extends MessageCodec {
    @Override
    protected Class<?> getContentClass() {
        return EmoticonMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        // Requires content that isSupported accepted; any other type fails the cast.
        EmoticonMessageContent mixed = (EmoticonMessageContent) message.content;
        MessageEmoticonData messageData = new MessageEmoticonData();
        messageData.url = mixed.url;
        messageData.width = mixed.width;
        messageData.height = mixed.height;
        messageData.alt = mixed.alt;

        // Both directions must list the same six fields for a sticker to round-trip intact.
        messageData.id = mixed.id;
        messageData.packageId = mixed.packageId;
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        EmoticonMessageContent content = new EmoticonMessageContent();
        MessageEmoticonData messageData = JSON.parseObject(json, MessageEmoticonData.class);
        content.url = messageData.url;
        content.width = messageData.width;
        content.height = messageData.height;
        content.alt = messageData.alt;

        content.id = messageData.id;
        content.packageId = messageData.packageId;
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        return "emoticon";
    }
}
