/*
 * Listener interface receiving one Conversation per onConversation call.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.model.Conversation;

public interface ConversationListener {
    void onConversation(Conversation conversation);
}
