/*
 * Holds the string keys for conversation management actions: remove, clear, stick top and stick
 * silent with their cancel forms, cancel follow, and channel unsubscribe.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

public interface ConversationActions {

    //会话管理操作类型
    String REMOVE_ACTION = "remove";
    String CLEAR_ACTION = "clear";
    String STICK_TOP_ACTION = "stick_top";
    String CANCEL_STICK_TOP_ACTION = "cancel_stick_top";
    String STICK_SILENT_ACTION = "stick_silent";
    String CANCEL_STICK_SILENT_ACTION = "cancel_stick_silent";
    String CANCEL_FOLLOW_ACTION = "cancel_follow";
    String UNSUBSCRIBE_CHANNEL_ACTION = "unSubscribe_channel";
}
