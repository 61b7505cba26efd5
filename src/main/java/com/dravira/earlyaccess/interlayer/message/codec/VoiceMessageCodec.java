/*
 * Converts voice-message content to MessageVoiceData and back under the type name voice. The
 * shared toFileData and fromFileData helpers carry the file, URL, size, format and sender-bound
 * local path. This class adds only the duration.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.MessageVoiceData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.SoundMessageContent;

public class VoiceMessageCodec extends MessageCodec {
    @Override
    protected Class<?> getContentClass() {
        return SoundMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        SoundMessageContent content = (SoundMessageContent) message.content;
        MessageVoiceData messageData = new MessageVoiceData();
        // Records the sender uid, so only that user gets the local recording path back on
        // decoding.
        toFileData(message.sender, messageData, content);
        messageData.duration = content.getDuration();
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        MessageVoiceData messageData = JSON.parseObject(json, MessageVoiceData.class);
        SoundMessageContent content = new SoundMessageContent();
        // The int cast narrows whatever numeric type duration has, so values beyond the int range
        // would not survive.
        content.setDuration((int) messageData.duration);
        fromFileData(uid, content, messageData);
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        return "voice";
    }
}
