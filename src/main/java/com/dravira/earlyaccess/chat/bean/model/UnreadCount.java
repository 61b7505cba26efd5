package com.dravira.earlyaccess.chat.bean.model;

import com.dravira.earlyaccess.chat.bean.message.Message;

import java.util.List;

/**
 * Unread state of one conversation (MessageConverter.buildUnreadCount).
 */
public class UnreadCount {
    public int unread;
    /**
     * 1 when an unread message mentions the user.
     */
    public int unreadMention;
    /**
     * 1 when an unread message mentions everyone.
     */
    public int unreadMentionAll;
    public boolean hasUnreadMentionAll;
    public boolean hasUnreadMentionMe;
    /**
     * The unread message that mentions the user or everyone.
     */
    public Message atMessage;
    public List<Message> unreadSpecialMessages;

    public UnreadCount() {
    }

    @Override
    public String toString() {
        return "UnreadCount{unread=" + unread + ", unreadMention=" + unreadMention + ", unreadMentionAll=" + unreadMentionAll + '}';
    }
}
