/*
 * Converts special-welfare content to SpecialWelfareTaskMessageData and back under the type name
 * custom_WelfareIndependentCode. Each direction copies the welfare id and description, then the
 * shared custom fields through toCustomData or fromCustomData. Decoding therefore also sets extra
 * from ext and reads the unread and last-message flags.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.SpecialWelfareMessageContent;
import com.dravira.earlyaccess.chat.bean.model.msgdata.SpecialWelfareTaskMessageData;

public class SpecialWelfareMessageCodec extends MessageCodec {
    @Override
    protected Class<?> getContentClass() {
        return SpecialWelfareMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        SpecialWelfareMessageContent content = (SpecialWelfareMessageContent) message.content;
        SpecialWelfareTaskMessageData messageData = new SpecialWelfareTaskMessageData();
        messageData.welfareId = content.welfareId;
        messageData.description = content.description;
        // toCustomData writes only the shared fields and ext, so it does not overwrite the welfare
        // fields set above.
        toCustomData(messageData, content);
        return messageData;
    }

    @Override
    public MessageContent toMessageContent(String uid, String type, String json) {
        // Fields missing from the JSON stay at fastjson's defaults.
        SpecialWelfareTaskMessageData messageData = JSON.parseObject(json, SpecialWelfareTaskMessageData.class);
        SpecialWelfareMessageContent content = new SpecialWelfareMessageContent();
        content.welfareId = messageData.welfareId;
        content.description = messageData.description;
        fromCustomData(content, messageData);
        return content;
    }

    @Override
    public String getTypeName(MessageContent mixed) {
        return "custom_WelfareIndependentCode";
    }
}
