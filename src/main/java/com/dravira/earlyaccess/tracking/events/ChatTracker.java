/*
 * Records analytics events for chat screens, each static method filling one LogEvent.EventBuilder
 * with an event kind ("click" or "event"), a module, a page and an item, then calling commit to
 * send it. Methods that take a conversation first pass it, and the message content, to
 * MessageStatHelper, and copy the resulting type, target and name into the target fields. Two
 * methods also read the shared ConversationListViewModel tab state to report which filter tab or
 * flag was active at the time of the click. getConversationTypeName supplies the target type label
 * for methods that pass a raw Conversation.
 */
package com.dravira.earlyaccess.tracking.events;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationTabState;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.stat.message.MessageStatHelper;
import com.dravira.earlyaccess.stat.message.MessageStatHelper.ConversationStatInfo;

/**
 * 聊天相关埋点追踪
 */
public class ChatTracker {


    /**
     * 点击聊天列表页
     */
    @SuppressWarnings("ConstantConditions")
    public static void logChatListClick(String subType, Conversation conversation, MessageContent messageContent) {
        // The conversation and the message content both go to MessageStatHelper, which supplies
        // the target type, id and name logged below.
        ConversationStatInfo info = MessageStatHelper.conversationToStat(conversation, messageContent);
        new LogEvent.EventBuilder("click")
                .module("chat")
                .page("chat_list")
                .item(subType)
                .targetType(info.type)
                .targetId(info.target)
                .targetName(info.name)
                .commit();
    }

    /**
     * Same fields as logChatListClick, but filed under the game message module and list page
     * instead of chat.
     */
    public static void logGameMessageListClick(String subType, Conversation conversation, MessageContent messageContent) {
        ConversationStatInfo info = MessageStatHelper.conversationToStat(conversation, messageContent);
        new LogEvent.EventBuilder("click")
                .module("game_message")
                .page("game_message_list")
                .item(subType)
                .targetType(info.type)
                .targetId(info.target)
                .targetName(info.name)
                .commit();

    }

    /**
     * Like logChatListClick, but also records the current conversation tab as state, and whether
     * the item is pinned as extraType ("sticky" or "not_sticky").
     */
    public static void logChatListClickWithSticky(String subType, Conversation conversation, MessageContent messageContent, boolean sticky) {
        ConversationStatInfo info = MessageStatHelper.conversationToStat(conversation, messageContent);
        // The tab is read from the app-wide view model rather than passed in, so the logged state
        // is whatever tab that model holds when the click is logged.
        ConversationListViewModel viewModel = AppViewModelStore.getViewModel(ConversationListViewModel.class);
        ConversationTabState state = viewModel.getTabState().getValue();
        // The tab state may not be set yet, so a default ConversationTabState is used to let
        // tabMode still be read.
        if (state == null) {
            state = new ConversationTabState();
        }
        int mode = state.tabMode;
        // Tab modes map 1 to "private", 2 to "CP" and 3 to "event"; any other value, for example
        // 0, keeps "all".
        String page = "all";
        switch (mode) {
            case 1:
                page = "private";
                break;
            case 3:
                page = "event";
                break;
            case 2:
                page = "CP";
                break;
            default:
                break;
        }

        new LogEvent.EventBuilder("click")
                .module("chat")
                .page("chat_list")
                .item(subType)
                .state(page)
                .targetType(info.type)
                .targetId(info.target)
                .targetName(info.name)
                .extraType(sticky ? "sticky" : "not_sticky")
                .commit();
    }

    /**
     * Settings-page click for one conversation, with the type label from getConversationTypeName
     * and the id taken from conversation.target.
     */
    public static void logSingleManageClick(String subType, Conversation conversation) {
        new LogEvent.EventBuilder("click")
                .module("single_manage")
                .page("setting")
                .item(subType)
                .targetType(getConversationTypeName(conversation))
                .targetId(conversation.target)
                .commit();
    }

    /**
     * Logs only the item, with no target fields.
     */
    public static void logChatListItemClick(String subType) {
        new LogEvent.EventBuilder("click")
                .module("chat")
                .page("chat_list")
                .item(subType)
                .commit();
    }

    /**
     * 聊天界面的点击
     */
    public static void logChatGroupClick(String subType, Conversation conversation) {
        // The name is looked up from the current account by conversation.target instead of through
        // MessageStatHelper, unlike the list click methods.
        new LogEvent.EventBuilder("click")
                .module("chat")
                .page("chat_group")
                .item(subType)
                .targetType(getConversationTypeName(conversation))
                .targetId(conversation.target)
                .targetName(ChatFacade.getAccount().getDisplayName(conversation.target))
                .commit();
    }

    public static void logGroupAnnouncementListClick(String subType) {
        new LogEvent.EventBuilder("click")
                .module("group_manage")
                .page("announcement_list")
                .item(subType)
                .commit();
    }

    /**
     * The item is fixed to "send", so this takes no arguments.
     */
    public static void logGroupAnnouncementAddClick() {
        new LogEvent.EventBuilder("click")
                .module("group_manage")
                .page("announcement_add")
                .item("send")
                .commit();
    }



    /**
     * Returns "single" when conversation is null, "temporary" for a Single conversation that
     * isTemporary, "single" for any other Single conversation, and an empty string for every other
     * conversation type.
     */
    public static String getConversationTypeName(Conversation conversation) {
        if (conversation == null) return "single";
        else if (conversation.type == Conversation.ConversationType.Single) {
            if (conversation.isTemporary()) return "temporary";
            else return "single";
        } else return "";
    }

    /**
     * Logged as an "event" rather than a click. subType is used as the page, and gameId is sent as
     * decimal text, e.g. 1024 becomes "1024".
     */
    public static void logUnfollowSuccess(String subType, long gameId) {
        new LogEvent.EventBuilder("event")
                .module("game_message")
                .page(subType)
                .action("unfollow_success")
                .gameId(String.valueOf(gameId))
                .commit();
    }

    /**
     * Logs a tap on a chat list filter, with the item naming the filter and the state set to "1"
     * or "0" from the matching flag in the current tab state.
     */
    public static void logChatListFilterClick(int modeType) {
        ConversationListViewModel viewModel = AppViewModelStore.getViewModel(ConversationListViewModel.class);
        ConversationTabState state = viewModel.getTabState().getValue();
        // Same fallback as logChatListClickWithSticky, so flags are read from a fresh
        // ConversationTabState when none is set.
        if (state == null) {
            state = new ConversationTabState();
        }
        // modeType 1 reports hasUnread as "screen_private", 2 reports developerOnlineNotice as
        // "screen_online", and 3 reports activityOnlineNotice as "screen_event"; any other value
        // logs "screen_all" with state "0".
        String subType = "screen_all";
        boolean screen = false;
        switch (modeType) {
            case 1:
                screen = state.hasUnread;
                subType = "screen_private";
                break;
            case 3:
                screen = state.activityOnlineNotice;
                subType = "screen_event";
                break;
            case 2:
                screen = state.developerOnlineNotice;
                subType = "screen_online";
                break;
            default:
                break;
        }

        new LogEvent.EventBuilder("click")
                .module("chat")
                .page("chat_list")
                .item(subType)
                .state(screen ? "1" : "0")
                .commit();
    }

    public static void logSendMessageSuccess(Message message) {
        // A null message logs nothing.
        if(message==null){
            return;
        }
        // The message type is derived from the same content through
        // MessageStatHelper.getMessageType.
        ConversationStatInfo info = MessageStatHelper.conversationToStat(message.conversation,message.content);
        new LogEvent.EventBuilder("event")
                .module("chat")
                .page("chat_group")
                .action("send_message_success")
                .targetType(info.type)
                .targetId(info.target)
                .targetName(info.name)
                .messageType(MessageStatHelper.getMessageType(message.content))
                .commit();
    }
}
