/*
 * Codec for complaint messages, which carry no fields of their own. Encoding fills a
 * CustomMessageData only through parseExtra. Decoding parses the JSON with Gson into
 * CustomMessageData and restores the shared flags through fillFlags. The type name is the same for
 * every content.
 */
package com.dravira.earlyaccess.interlayer.transformer.gamemsg;

import cn.gardero.im.core.entity.message.MessageData;

import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.ComplaintContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.ComplaintReplyContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.CustomMessageData;
import com.dravira.earlyaccess.interlayer.message.codec.MessageCodec;

public class ComplaintTransformer extends MessageCodec {

    @Override
    protected Class<?> getContentClass() {
        return ComplaintContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        ComplaintContent content = (ComplaintContent) message.content;
        // The generic data class is enough here, because only the shared extra fields are written.
        CustomMessageData data = new CustomMessageData();
        MessageCodec.parseExtra(data, content);
        return data;
    }

    @Override
    public MessageContent toMessageContent(String messageId, String typeName, String contentIn) {
        ComplaintContent content = new ComplaintContent();
        Gson gson = new Gson();
        final CustomMessageData data = gson.fromJson(contentIn, CustomMessageData.class);
        // Only shared flags reach the content; JSON keys that CustomMessageData does not declare
        // are ignored by Gson.
        MessageCodec.fillFlags(content, data);
        return content;
    }

    @Override
    public String getTypeName(MessageContent content) {
        return "custom_Complaint";
    }
}
