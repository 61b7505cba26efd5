package com.dravira.earlyaccess.chat.kit.conversationlist;

/**
 * Filter tab of the conversation list and the red dots of the other tabs. tabMode: 0 all,
 * 1 private chats, 2 developer team, 3 events (game notifications).
 */
public class ConversationTabState {
    public int tabMode;
    /**
     * A private chat has unread messages.
     */
    public boolean hasUnread;
    /**
     * A developer team message is unread.
     */
    public boolean developerOnlineNotice;
    /**
     * A game or event notification is unread.
     */
    public boolean activityOnlineNotice;

    public ConversationTabState() {
    }

    public ConversationTabState(int tabMode, boolean hasUnread, boolean developerOnlineNotice, boolean activityOnlineNotice) {
        this.tabMode = tabMode;
        this.hasUnread = hasUnread;
        this.developerOnlineNotice = developerOnlineNotice;
        this.activityOnlineNotice = activityOnlineNotice;
    }
}
