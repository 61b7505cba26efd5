/*
 * Shared base for notification row providers that report an exposure event when a row is bound.
 * Subclasses call super.convert, which runs reportPageView. That method marks the
 * SelectableMessage as checked, derives page, action and target fields through MessageStatHelper,
 * and sends one "pageview" LogEvent. The checked flag lives on the list item rather than the view,
 * so scrolling a row out and back does not report it again.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.stat.message.MessageStatHelper;

import org.jetbrains.annotations.NotNull;

public abstract class MessageProviderBase extends BaseItemProvider<SelectableMessage> {


    @CallSuper
    @Override
    public void convert(@NotNull BaseViewHolder helper, SelectableMessage data) {
        reportPageView(data);
    }

    /**
     * 每条消息只上报一次曝光
     */
    protected void reportPageView(SelectableMessage data) {
        // The flag is set before the event is built, so a message stays marked even if anything
        // below throws.
        if (data.checked) {
            return;
        }
        data.checked = true;
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("pageview");

        Message message = data.message;
        // Every subclass's message content must extend CustomMessageContent, or this cast throws
        // ClassCastException.
        CustomMessageContent messageContent = (CustomMessageContent) message.content;

        MessageStatHelper.ConversationStatInfo conversationStatInfo = MessageStatHelper.conversationToStat(message.conversation, messageContent);
        MessageStatHelper.MessageStatInfo messageStatInfo = MessageStatHelper.messageToStat(data.message);
        MessageStatHelper.ChatStatData chatStat = MessageStatHelper.toChatStat(messageContent);


        // Defaults to the game message page. The two checks below replace it by conversation type:
        // "system" gives system_message and system_message_talk, "bibi_team" gives bibi_team and
        // bibi_team_talk, and any other type keeps the defaults.
        String page = "game_message";
        String action = "game_message_talk";

        if ("system".equals(conversationStatInfo.type)) {
            page = "system_message";
            action = "system_message_talk";
        }
        if ("bibi_team".equals(conversationStatInfo.type)) {
            action = "bibi_team_talk";
            page = "bibi_team";
        }



        LogEvent.EventBuilder eventBuilder = builder.setPage(page)
            .setAction(action)
            .setTargetType(conversationStatInfo.type)
            .setTargetId(conversationStatInfo.target)
            .setTargetName(conversationStatInfo.name)

            .setMessageId(messageStatInfo.messageId)
            .setSubject(messageStatInfo.subject)
            .setMsgType(messageContent.msgType)
        ;

        // Chat target fields are attached only when the stat data reports itself valid; otherwise
        // the event carries none of them.
        if (chatStat.isValid()) {
            eventBuilder.setChatTargetType(chatStat.targetType)
                .setChatTargetId(chatStat.targetId)
                .setChatTitle(chatStat.title)
                .setExtra(chatStat.subId);
        }


        if (!TextUtils.isEmpty(messageContent.crowdType)) {
            builder.setExtra(messageContent.crowdType);
        }


        // String concatenation turns the numeric gameId into text, so 0 becomes "0".
        eventBuilder.setGameId("" + messageContent.gameId)
            .setSubjectTitle(messageStatInfo.subject)

            .setMsgType(messageContent.msgType);

        eventBuilder.report();
    }
}
