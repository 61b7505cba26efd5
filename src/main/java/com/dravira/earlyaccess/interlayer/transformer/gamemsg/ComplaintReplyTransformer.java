/*
 * Codec for complaint reply messages that maps ComplaintReplyContent to ComplaintReplyMessageData
 * and back. Encoding copies the shared extra fields through parseExtra, then the reply text and
 * the three poster fields. Decoding parses the JSON with Gson, copies the shared flags through
 * fillFlags, then copies the same four fields. The type name is the same for every content.
 */
package com.dravira.earlyaccess.interlayer.transformer.gamemsg;

import cn.gardero.im.core.entity.message.MessageData;

import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.ComplaintReplyContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.ComplaintReplyMessageData;
import com.dravira.earlyaccess.interlayer.message.codec.MessageCodec;

public class ComplaintReplyTransformer extends MessageCodec {

    @Override
    protected Class<?> getContentClass() {
        return ComplaintReplyContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        // Any other content type throws ClassCastException here, which buildMessageData logs
        // before it tries later codecs.
        ComplaintReplyContent content = (ComplaintReplyContent) message.content;
        ComplaintReplyMessageData data = new ComplaintReplyMessageData();
        MessageCodec.parseExtra(data, content);
        data.replyContent = content.replyContent;
        data.posterUid = content.posterUid;
        data.posterAvatar = content.posterAvatar;
        data.posterNickname= content.posterNickname;
        return data;
    }

    @Override
    public MessageContent toMessageContent(String messageId, String typeName, String contentIn) {
        ComplaintReplyContent content = new ComplaintReplyContent();
        Gson gson = new Gson();
        // For null or empty input Gson returns null, so the field reads below throw;
        // buildMessageContent logs that and falls through.
        final ComplaintReplyMessageData data = gson.fromJson(contentIn, ComplaintReplyMessageData.class);
        MessageCodec.fillFlags(content, data);
        content.replyContent = data.replyContent;
        content.posterUid = data.posterUid;
        content.posterAvatar = data.posterAvatar;
        content.posterNickname = data.posterNickname;
        return content;
    }

    @Override
    public String getTypeName(MessageContent content) {
        // The argument is not read; every content gets this one name.
        return "custom_Complaint_Reply";
    }
}
