/*
 * Converts TestCodeMessageContent under the wire name custom_KaUnique, using the base
 * CustomMessageData with no fields of its own. Encoding is toCustomData alone. Decoding is a
 * fastjson parse followed by fromCustomData.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.TestCodeMessageContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.CustomMessageData;

public class TestCodeMessageCodec extends MessageCodec {

    @Override
    protected Class<?> getContentClass() {
        return TestCodeMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        TestCodeMessageContent mixed = (TestCodeMessageContent) message.content;
        CustomMessageData messageData = new CustomMessageData();
        // Copies the shared custom fields and parses extra into ext; nothing else is sent.
        toCustomData(messageData, mixed);
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        CustomMessageData messageData = JSON.parseObject(json, CustomMessageData.class);
        TestCodeMessageContent content = new TestCodeMessageContent();
        // Also sets extra from ext and sets the unread and last-message flags.
        fromCustomData(content, messageData);
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        return "custom_KaUnique";
    }
}
