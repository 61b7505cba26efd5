/*
 * Contract for turning chat content into wire MessageData and parsed JSON back into content, with
 * isSupported and matchesType choosing a converter for each direction.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;

public interface MessageConverter {
    MessageData toMessageData(Message message);

    MessageContent toMessageContent(String uid, String type, String json);

    boolean isSupported(MessageContent mixed);

    boolean matchesType(String type);
}
