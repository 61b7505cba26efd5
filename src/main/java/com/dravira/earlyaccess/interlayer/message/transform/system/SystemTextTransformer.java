package com.dravira.earlyaccess.interlayer.message.transform.system;

import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.message.MessageData;

import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.system.SystemTextContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.CustomMessageData;
import com.dravira.earlyaccess.interlayer.message.codec.MessageCodec;

/**
 * Codec for "custom_system_Text". Incoming data always becomes SystemTextContent with the common
 * custom fields; outgoing, only extras are carried.
 */
public class SystemTextTransformer extends MessageCodec {

    @Override
    protected Class<?> getContentClass() {
        return SystemTextContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        // Outgoing conversion accepts any CustomMessageContent, not only SystemTextContent.
        CustomMessageContent textMsgContent = (CustomMessageContent) message.content;
        CustomMessageData textMessageData = new CustomMessageData();
        parseExtra(textMessageData, textMsgContent);
        return textMessageData;
    }

    @Override
    public MessageContent toMessageContent(String type, String extra, String json) {
        SystemTextContent textMsgContent = new SystemTextContent();
        // A fresh Gson parses the JSON here; the shown fields (title, subject, mainText, icon ...)
        // and the flags are read from it.
        CustomMessageData textData = new Gson().fromJson(json, CustomMessageData.class);
        fromCustomData(textMsgContent, textData);
        return textMsgContent;
    }

    @Override
    public String getTypeName(@Nullable MessageContent messageContent) {
        return "custom_system_Text";
    }
}
