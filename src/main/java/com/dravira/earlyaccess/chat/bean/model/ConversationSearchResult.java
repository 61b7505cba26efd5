package com.dravira.earlyaccess.chat.bean.model;

import com.dravira.earlyaccess.chat.bean.message.Message;

/**
 * A conversation found by a message search: the first matching message and how many matched.
 */
public class ConversationSearchResult {
    public Conversation conversation;
    public Message matchedMessage;
    public long timestamp;
    public int matchedCount;
}
