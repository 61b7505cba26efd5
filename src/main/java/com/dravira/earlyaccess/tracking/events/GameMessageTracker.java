/*
 * Records clicks on game message and system message screens. Each method converts the Message into
 * ConversationStatInfo, and where message details are needed into MessageStatInfo, through
 * MessageStatHelper. It then fills a LogEvent.EventBuilder and commits it. Optional fields such as
 * game, jump link, chat and link data are added only when the content has the matching type or the
 * values are present, so one builder carries different fields for each message. The public string
 * constants give shared names for target types and actions.
 */
package com.dravira.earlyaccess.tracking.events;

import android.text.TextUtils;

import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.CustomNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameMsgCommonContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameNewsMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.NotificationType;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.stat.message.MessageStatHelper;
import com.dravira.earlyaccess.stat.message.MessageStatHelper.ChatStatData;
import com.dravira.earlyaccess.stat.message.MessageStatHelper.ConversationStatInfo;
import com.dravira.earlyaccess.stat.message.MessageStatHelper.MessageStatInfo;

public class GameMessageTracker implements NotificationType {

    /**
     * Shared string labels for target types, exposed as public constants.
     */
    public static final String taskType = "task";
    public static final String groupChatType = "group_chat";
    public static final String gameMsgType = "game_msg";
    public static final String linkType = "link";
    public static final String gameNewsType = "game_news";
    public static final String questionnaireType = "questionnaire";

    /**
     * Action labels; agreeAction is the item logged by logSystemMessageAgreeClick.
     */
    public static final String joinAction = "join";
    public static final String downAction = "down";
    public static final String applyTestAction = "apply_test";
    public static final String receiveAction = "receive";
    public static final String agreeAction = "agree";


    public static void logGameMessageMoreClick() {
        new LogEvent.EventBuilder("click")
                .module("game_message")
                .page("game_message_group")
                .item("more")
                .commit();
    }

    /**
     * The message type, id and subject come from MessageStatInfo, which reads the whole Message,
     * while the target fields come from the conversation and the content.
     */
    public static void logSystemMessageAgreeClick(Message message) {
        ConversationStatInfo info = MessageStatHelper.conversationToStat(message.conversation, message.content);
        MessageStatInfo messageStatInfo = MessageStatHelper.messageToStat(message);
        new LogEvent.EventBuilder("click")
                .module("system_message")
                .page("system_message_talk")
                .item(agreeAction)
                .targetType(info.type)
                .targetId(info.target)
                .targetName(info.name)
                .messageType(messageStatInfo.category)
                .messageId(messageStatInfo.messageId)
                .subject(messageStatInfo.subject)
                .commit();
    }

    @SuppressWarnings("ConstantConditions")
    public static void logGameMessageGroupNotificationClick(SelectableMessage selectableMessage) {
        // With no message to describe, the click is still recorded, as the plain "more" click from
        // logGameMessageMoreClick.
        if (selectableMessage == null || selectableMessage.message == null) {
            logGameMessageMoreClick();
            return;
        }
        MessageContent content = selectableMessage.message.content;
        ConversationStatInfo info = MessageStatHelper.conversationToStat(selectableMessage.message.conversation, content);

        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("click");
        builder.module("game_message")
                .page("game_message_group");
        // Only custom notification content adds the game id, game name, message type, message id
        // and subject; any other content logs just the module, page and item.
        if(content instanceof CustomNotificationContent) {
            CustomMessageContent customNotificationContent = (CustomNotificationContent) content;
            // gameId is turned into text by string concatenation, and gameName reuses the
            // conversation stat name.
            builder.gameId(customNotificationContent.gameId + "")
                    .gameName(info.name);
                    builder.messageType(customNotificationContent.msgType)
                    .messageId( MessageStatHelper.messageToStat(selectableMessage.message).messageId)
                    .subject( customNotificationContent.subject);
        }
        // The item "more" is set on both paths, with or without the notification fields.
        builder.item("more")
                .commit();

    }

    /**
     * The module and page come from the caller, so the same event shape can be logged from more
     * than one screen.
     */
    public static void logGameMessageTalkClick(Message message, String module, String page) {
        MessageContent content = message.content;
        // Content that is not a GameMsgCommonContent logs nothing.
        if(!(content instanceof GameMsgCommonContent)) return;
        GameMsgCommonContent gameMsgContent = (GameMsgCommonContent) content;
        ConversationStatInfo info = MessageStatHelper.conversationToStat(message.conversation, gameMsgContent);
        MessageStatInfo messageStatInfo = MessageStatHelper.messageToStat(message);
        ChatStatData chatData = MessageStatHelper.toChatStat(gameMsgContent);

        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("click");
        builder.module(module).page(page);
        // gameName and targetName both take the conversation stat name.
        builder.gameId(gameMsgContent.gameId+"").gameName(info.name).targetId(info.target).targetName(info.name).targetType(info.type)
                .messageType(messageStatInfo.category)
                .messageId( messageStatInfo.messageId)
                .subject(messageStatInfo.subject);
        // A jump link sets the action to its linkType as text, the item to "currency" and the
        // state to the link name.
        if(gameMsgContent.jumpLink != null) {
            builder.action(gameMsgContent.jumpLink.linkType+"").item("currency").state(gameMsgContent.jumpLink.name);
            // When linkType is 232, the state is replaced with "gift" and gameId with the link's
            // linkUrl, overriding the values set just before.
            if(gameMsgContent.jumpLink.linkType == 232) {
                builder.state("gift");
                builder.gameId(gameMsgContent.jumpLink.linkUrl);
            }
        }
        // Extra fields are added only when the chat stat data reports itself valid; extraInfo then
        // carries the taskId as text.
        if(chatData.isValid()) {
            builder.extraType(chatData.targetType).extraId(chatData.targetId).extraTitle(chatData.title).
                    extraInfo((gameMsgContent.taskId)+"");
        }
        // A non-empty crowdType calls extraInfo again after the taskId call, so when both are
        // present the crowdType value is set last.
        if(!TextUtils.isEmpty(gameMsgContent.crowdType)) {
            builder.extraInfo(gameMsgContent.crowdType);
        }
        builder.commit();
    }

    public static void logGameNewsTalkClick(String subType, String page, Message message) {
        // Any exception while building or committing is swallowed, so a failure drops this event
        // instead of reaching the caller.
        try {
            ConversationStatInfo info = MessageStatHelper.conversationToStat(message.conversation, message.content);
            MessageStatInfo messageStatInfo = MessageStatHelper.messageToStat(message);
            LogEvent.EventBuilder builder = new LogEvent.EventBuilder("click");
            // Only game news content with a non-empty link sends that link as extraInfo.
            if(message.content instanceof GameNewsMessageContent) {
                GameNewsMessageContent gameNewsMessageContent = (GameNewsMessageContent) message.content;
                String link = gameNewsMessageContent.link;
                if(!TextUtils.isEmpty(link)) {
                    builder.extraInfo(link);
                }
            }
            // An empty or null subType leaves the action unset.
            if (!TextUtils.isEmpty(subType)) {
                builder.action(subType);
            }
            // The page argument is logged as the item, while the page itself is fixed to
            // "game_message_talk".
            builder.module("game_message")
                    .page("game_message_talk")
                    .item(page).targetType(info.type).targetId(info.target).targetName(info.name).messageType(messageStatInfo.category)
                    .messageId( messageStatInfo.messageId)
                    .subject( messageStatInfo.subject)
                    .commit();


        } catch (Exception ignored) {
        }
    }
}
