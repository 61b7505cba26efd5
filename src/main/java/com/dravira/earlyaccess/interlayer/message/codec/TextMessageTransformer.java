/*
 * Converts plain text messages between the app's TextMessageContent and the IM library's
 * MessageTextData in both directions. Outgoing, toMessageData copies the text, attaches any quoted
 * source message, turns the mention type into an atUids set and then applies extras. Incoming,
 * toMessageContent parses the JSON with fastjson and rebuilds the same fields in reverse. The
 * literal "text" is both the type this codec matches and the name it reports.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.MessageTextData;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.TextMessageContent;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TextMessageTransformer extends MessageCodec {

    @Override
    protected Class<?> getContentClass() {
        return TextMessageContent.class;
    }

    @Override
    public boolean isSupported(MessageContent content) {
        return content instanceof TextMessageContent;
    }

    @Override
    public boolean matchesType(String type) {
        return "text".equals(type);
    }

    @Override
    public MessageData toMessageData(Message message) {
        TextMessageContent textMsgContent = (TextMessageContent) message.content;
        MessageTextData textMessageData = new MessageTextData();
        textMessageData.content = textMsgContent.getContent();
        Message source = textMsgContent.source;
        if (source != null) {
            // toMessageInfoWithData returns a pair, and only its first element is attached as the
            // quoted source.
            textMessageData.setSourceMessage(MessageConverter.toMessageInfoWithData(source).first);
        }
        int mentionedType = textMsgContent.mentionedType;
        // 1: specific users mentioned, 2: everyone mentioned
        if (mentionedType == 1) {
            // Copying into a set drops duplicate targets, so targets u1, u1, u2 go out as two
            // uids. Mention types other than 1 and 2 leave atUids unset.
            textMessageData.atUids = new HashSet<>(textMsgContent.mentionedTargets);
        } else if (mentionedType == 2) {
            textMessageData.atUids = new HashSet<>();
            textMessageData.atUids.add("all");
        }
        parseExtra(textMessageData, textMsgContent);
        return textMessageData;
    }

    @Override
    public MessageContent toMessageContent(String type, String extra, String json) {
        MessageTextData textData = JSON.parseObject(json, MessageTextData.class);
        TextMessageContent textMsgContent = new TextMessageContent(textData.content);
        MessageInfo sourceInfo = textData.source;
        if (sourceInfo != null) {
            textMsgContent.source = MessageConverter.toMessage(sourceInfo);
        }
        fillExtra(textMsgContent, textData);
        Set<String> atUids = textData.atUids;
        if (atUids != null) {
            // "all" is checked first, so a set holding all plus u1 reads back as type 2, and u1 is
            // not kept as a target.
            if (atUids.contains("all")) {
                textMsgContent.mentionedType = 2;
            } else if (!textData.atUids.isEmpty()) {
                textMsgContent.mentionedType = 1;
                // Target order follows the set's iteration, not the sender's order. A null atUids
                // skips this whole block and leaves mentionedType at the content's default.
                textMsgContent.mentionedTargets = new ArrayList<>(textData.atUids);
            } else {
                textMsgContent.mentionedType = 0;
            }
        }
        return textMsgContent;
    }

    @Override
    public String getTypeName(MessageContent content) {
        return "text";
    }
}
