/*
 * Converts picture content to MessageImageData and back under the type name pic. Encoding runs the
 * shared toFileData step and records the format as mimeType in ext. It then takes the dimensions
 * from the local file when a path remains, or else from the stored width and height. Decoding
 * restores width, height and format, then fromFileData fills the URL, the size and, for the
 * sending user only, the local path.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import android.util.Pair;

import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.MessageImageData;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.chat.bean.message.ImageMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.kit.toast.BitmapSizeUtils;

public class ImageMessageCodec extends MessageCodec {
    @Override
    protected Class<?> getContentClass() {
        return ImageMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        ImageMessageContent content = (ImageMessageContent) message.content;
        MessageImageData messageData = new MessageImageData();
        toFileData(message.sender, messageData, content);
        // This key is added after toFileData, whose fillExtra call has already copied ext into
        // content.extra, so mimeType reaches only the outgoing ext.
        messageData.ext.put("mimeType", content.format);

        // toFileData blanks localPath when the file is missing, so this branch only measures files
        // that existed at that check.
        if (!StringUtils.isEmpty(content.localPath)) {
            Pair<Integer, Integer> size = BitmapSizeUtils.getBitmapSize(content.localPath);
            messageData.width = size.first;
            messageData.height = size.second;
        } else {
            // Without a local file, the stored dimensions are narrowed by an int cast.
            messageData.width = (int) content.imageWidth;
            messageData.height = (int) content.imageHeight;
        }
        return messageData;
    }


    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        MessageImageData messageData = JSON.parseObject(json, MessageImageData.class);
        ImageMessageContent content = new ImageMessageContent();
        content.imageWidth = messageData.width;
        content.imageHeight = messageData.height;
        content.format = messageData.ext.getString("mimeType");
        fromFileData(uid, content, messageData);
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        return "pic";
    }
}
