/*
 * Fallback codec that accepts every content and every type string, and turns any incoming payload
 * into a TextMessageContent carrying one fixed placeholder text. The payload is parsed with
 * fastjson but the result is not read. The same text is set whether parsing succeeds or throws, so
 * malformed JSON still yields a displayable message. A single shared instance is exposed through
 * INSTANCE and getInstance.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.TextMessageContent;

public class UnknownMessageTransformer extends MessageCodec {
    public static UnknownMessageTransformer INSTANCE = new UnknownMessageTransformer();

    public static UnknownMessageTransformer getInstance() {
        return INSTANCE;
    }

    @Override
    protected Class<?> getContentClass() {
        return null;
    }

    @Override
    public MessageContent toMessageContent(String type, String id, String msgData) {
        // Unsupported message types are shown as a placeholder text
        TextMessageContent unknownMessageContent = new TextMessageContent();
        try {
            MessageData data = JSON.parseObject(msgData, MessageData.class);
            unknownMessageContent.setContent("不支持的消息类型，请更新到最新版本");
        } catch (Exception e) {
            unknownMessageContent.setContent("不支持的消息类型，请更新到最新版本");
        }
        return unknownMessageContent;
    }

    @Override
    public MessageData toMessageData(Message message) {
        // Outgoing conversion yields null, so this codec produces no wire data.
        return null;
    }

    @Override
    public boolean isSupported(MessageContent content) {
        return true;
    }

    @Override
    public boolean matchesType(String type) {
        return true;
    }

    @Override
    public String getTypeName(MessageContent content) {
        return "custom_Unknown";
    }
}
