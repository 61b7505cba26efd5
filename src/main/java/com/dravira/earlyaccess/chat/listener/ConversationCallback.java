/*
 * Callback interface that receives a single Conversation result.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.model.Conversation;

public interface ConversationCallback {
    void onConversation(Conversation conversation);
}
