package com.dravira.earlyaccess.stat.message;

import android.text.TextUtils;

import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.message.CardMessageContent;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameMsgCommonContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;

import java.util.Locale;

/**
 * Turns conversations, groups and messages into the plain strings the chat trackers log.
 */
public class MessageStatHelper {

    /**
     * The chat a log line is about: its kind ("single", "temporary", "group", "notification" ...),
     * id and shown name.
     */
    public static class ConversationStatInfo {
        public String type = "";
        public String target = "";
        public String name = "";
    }

    public static class MessageStatInfo {
        public String id = "";
        public String messageId = "";
        /** The content type number (or the custom message type). */
        public String type = "";
        /** The custom message type, else the content type. */
        public String category = "";
        public String source = "";
        public String subject = "";
    }

    /**
     * The beta task or game item a game message points at; valid when it names one.
     */
    public static class ChatStatData {
        public String itemType = "";
        public String itemId = "";
        public String itemName = "";
        public String targetType = "";
        public String targetId = "";
        public String title = "";
        public String subId = "";

        public boolean isValid() {
            return !TextUtils.isEmpty(itemId);
        }
    }

    /**
     * A custom message's title names the game or sender for notification chats; otherwise the
     * name is the user's display name or the group's name.
     */
    public static ConversationStatInfo conversationToStat(Conversation conversation, MessageContent content) {
        ConversationStatInfo info = new ConversationStatInfo();
        if (conversation == null) {
            return info;
        }
        info.type = conversationType(conversation);
        info.target = text(conversation.target);
        if (content instanceof CustomMessageContent && !TextUtils.isEmpty(((CustomMessageContent) content).title)) {
            info.name = ((CustomMessageContent) content).title;
        } else if (conversation.type == Conversation.ConversationType.Group) {
            GroupInfo group = groupOf(conversation.target);
            info.name = group == null ? "" : text(group.name);
        } else if (conversation.type == Conversation.ConversationType.Single && conversation.target != null) {
            info.name = text(ChatFacade.getAccount().getDisplayName(conversation.target));
        }
        return info;
    }

    public static ConversationStatInfo groupToStat(GroupInfo groupInfo) {
        ConversationStatInfo info = new ConversationStatInfo();
        if (groupInfo != null) {
            info.type = Conversation.ConversationType.Group.name().toLowerCase(Locale.US);
            info.target = text(groupInfo.target);
            info.name = text(groupInfo.name);
        }
        return info;
    }

    public static MessageStatInfo messageToStat(Message message) {
        MessageStatInfo info = new MessageStatInfo();
        if (message == null) {
            return info;
        }
        info.id = text(message.messageId);
        info.messageId = info.id;
        info.source = text(message.from);
        info.type = getMessageType(message.content);
        info.category = info.type;
        if (message.content instanceof CustomMessageContent) {
            info.subject = text(((CustomMessageContent) message.content).subject);
        }
        return info;
    }

    /**
     * As messageToStat; a card message is described by its title and link.
     */
    public static MessageStatInfo messageToCardStat(Message message) {
        MessageStatInfo info = messageToStat(message);
        if (message != null && message.content instanceof CardMessageContent) {
            CardMessageContent card = (CardMessageContent) message.content;
            info.subject = text(card.title);
            info.source = text(card.link);
        }
        return info;
    }

    public static ChatStatData toChatStat(MessageContent content) {
        ChatStatData data = new ChatStatData();
        if (content instanceof GameMsgCommonContent) {
            GameMsgCommonContent game = (GameMsgCommonContent) content;
            long id = game.taskId > 0 ? game.taskId : game.betaId;
            fill(data, String.valueOf(game.itemType), id, game.title);
            data.subId = game.betaId > 0 ? String.valueOf(game.betaId) : "";
        } else if (content instanceof GameBetaTaskMessageContent) {
            GameBetaTaskMessageContent task = (GameBetaTaskMessageContent) content;
            fill(data, String.valueOf(task.itemType), task.taskId, task.title);
            data.subId = task.planId > 0 ? String.valueOf(task.planId) : "";
        }
        return data;
    }

    /**
     * The custom message type when there is one, else the content's type number.
     */
    public static String getMessageType(MessageContent content) {
        if (content == null) {
            return "";
        }
        if (content instanceof CustomMessageContent && !TextUtils.isEmpty(((CustomMessageContent) content).msgType)) {
            return ((CustomMessageContent) content).msgType;
        }
        return String.valueOf(content.getType());
    }

    private static void fill(ChatStatData data, String type, long id, String title) {
        if (id <= 0) {
            return;
        }
        data.itemType = type;
        data.itemId = String.valueOf(id);
        data.itemName = text(title);
        data.targetType = type;
        data.targetId = data.itemId;
        data.title = data.itemName;
    }

    private static String conversationType(Conversation conversation) {
        if (conversation.type == null) {
            return "";
        }
        if (conversation.type == Conversation.ConversationType.Single) {
            return conversation.isTemporary() ? "temporary" : "single";
        }
        return conversation.type.name().toLowerCase(Locale.US);
    }

    private static GroupInfo groupOf(String target) {
        try {
            return ChatFacade.getTranslator().getGroupInfoCached(Long.parseLong(target), false);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
