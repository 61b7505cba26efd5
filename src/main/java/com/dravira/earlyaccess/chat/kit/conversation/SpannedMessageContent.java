/*
 * Serializes the text of an input field together with its FlagSpan ranges to JSON through Gson,
 * and rebuilds a SpannableStringBuilder from that JSON. fromEditable records each span's start,
 * end and flags, storing either a selected marker or the span's label, plus an optional
 * MessageInfo converted from an original Message. toSpannable reverses this through fromJson and
 * gives an empty string when the JSON is empty or unparsable.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import cn.gardero.im.core.entity.MessageInfo;

import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.kit.conversation.span.FlagSpan;
import com.dravira.earlyaccess.chat.kit.conversation.span.SpanInfo;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持 @人和其他span信息的存储类，可与json互转，并还原成Spannable供edittext使用。
 */

public class SpannedMessageContent {

    //文本消息内容
    private String text;
    //这部分内容是用来标识Span的具体信息的
    private List<SpanInfo> spans;
    //原始消息对应的MessageInfo
    private MessageInfo messageInfo;

    public SpannedMessageContent() {
    }

    public String getText() {
        return text;
    }

    public List<SpanInfo> getSpans() {
        return spans;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    @Override
    public String toString() {
        return text;
    }

    public static SpannedMessageContent fromEditable(Editable editable, Message originMsg) {

        SpannedMessageContent msgCTnt = new SpannedMessageContent();
        msgCTnt.text = editable.toString();
        if (originMsg != null) {
            msgCTnt.messageInfo = MessageConverter.toMessageInfoWithData(originMsg).first;
        }

        int length = editable.length();
        // Only FlagSpan instances are captured, and other spans in the editable are left out of
        // the JSON. With none, spans stays null rather than an empty list.
        FlagSpan[] spans = editable.getSpans(0, length, FlagSpan.class);
        if (spans != null && spans.length > 0) {
            List<SpanInfo> spannedInfos = new ArrayList<>();
            for (FlagSpan span : spans) {
                // Example: "@Ann hi" with a label span over "@Ann" gives start 0, end 4 and the
                // editable's flags, with the label taken from the span text.
                SpanInfo info = new SpanInfo(editable.getSpanStart(span), editable.getSpanEnd(span), editable.getSpanFlags(span));
                if (span.isFlag()) {
                    info.setSelected(true);
                } else {
                    info.setLabel(span.getText());
                }
                spannedInfos.add(info);
            }
            msgCTnt.spans = spannedInfos;
        }

        return msgCTnt;
    }

    public static String toJson(Editable message, Message sourceData) {

        SpannedMessageContent messageContent = SpannedMessageContent.fromEditable(message, sourceData);
        return new Gson().toJson(messageContent);
    }

    public static CharSequence toSpannable(String message) {

        SpannedMessageContent msgCtnt = fromJson(message);
        if (msgCtnt == null) {
            return "";
        }

        final SpannableStringBuilder ssb = new SpannableStringBuilder(msgCtnt.text);
        List<SpanInfo> spannedInfoList = msgCtnt.spans;
        if (spannedInfoList != null && !spannedInfoList.isEmpty()) {
            for (SpanInfo spannedInfo : msgCtnt.spans) {
                FlagSpan span;
                if (spannedInfo.isSelected()) {
                    span = new FlagSpan(true);
                } else {
                    span = new FlagSpan(spannedInfo.getLabel());
                }
                // Stored start and end must fit inside text, because setSpan rejects ranges past
                // its length.
                ssb.setSpan(span, spannedInfo.getStart(), spannedInfo.getEnd(), spannedInfo.getFlags());
            }
        }
        return ssb;
    }

    /**
     * Returns null both for an empty string and for any parse failure, so callers cannot tell the
     * two apart.
     */
    public static SpannedMessageContent fromJson(String text) {

        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            return new Gson().fromJson(text, SpannedMessageContent.class);
        } catch (Exception ex) {
            return null;
        }
    }

    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

}
