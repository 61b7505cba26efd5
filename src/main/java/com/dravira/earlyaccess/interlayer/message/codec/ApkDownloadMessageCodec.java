/*
 * Converts APK-download chat content to and from its wire form under the type name custom_Apk.
 * Encoding casts the message content and copies the shared custom fields into a new ApkMessageData
 * through toCustomData. Decoding parses the JSON with fastjson and copies those fields back
 * through fromCustomData.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.ApkDownloadMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.ApkMessageData;

public class ApkDownloadMessageCodec extends MessageCodec {

    @Override
    protected Class<?> getContentClass() {
        return ApkDownloadMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        // The cast needs content that isSupported accepted; any other content type throws
        // ClassCastException here.
        ApkDownloadMessageContent mixed = (ApkDownloadMessageContent) message.content;
        ApkMessageData messageData = new ApkMessageData();
        toCustomData(messageData, mixed);
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        ApkMessageData messageData = JSON.parseObject(json, ApkMessageData.class);
        ApkDownloadMessageContent content = new ApkDownloadMessageContent();
        fromCustomData(content, messageData);
        return content;
    }

    @Override
    public String getTypeName(@Nullable MessageContent mixed) {
        // The argument is ignored, because matchesType calls this with null.
        return "custom_Apk";
    }
}
