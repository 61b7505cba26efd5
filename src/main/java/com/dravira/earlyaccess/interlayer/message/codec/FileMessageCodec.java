/*
 * Converts file-attachment content to MessageFileData and back under the type name file. The path,
 * URL, size and format are handled by the shared toFileData and fromFileData helpers in
 * MessageCodec.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.MessageFileData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.FileMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;

public class FileMessageCodec extends MessageCodec {
    @Override
    protected Class<?> getContentClass() {
        return FileMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        FileMessageContent content = (FileMessageContent) message.content;
        MessageFileData messageData = new MessageFileData();
        // The sender id is stored in ext as localUid, so only that user later gets the local path
        // back.
        toFileData(message.sender, messageData, content);
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        MessageFileData messageData = JSON.parseObject(json, MessageFileData.class);
        FileMessageContent content = new FileMessageContent();
        content.remoteUrl = messageData.url;
        // The file name lives only in ext, where toFileData wrote it for FileMessageContent.
        content.setName(messageData.ext.getString("fileName"));
        content.setSize(messageData.fileSize);
        fromFileData(uid, content, messageData);
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        return "file";
    }
}
