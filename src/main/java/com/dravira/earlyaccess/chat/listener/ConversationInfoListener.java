/*
 * Listener for changes to a conversation's info: general updates, pinning to top, mute state and
 * alias, each passing the affected ConversationInfo.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;

public interface ConversationInfoListener {
    void onInfoUpdated(ConversationInfo conversationInfo);
    void onTopChanged(ConversationInfo conversationInfo, boolean top);
    void onMuteChanged(ConversationInfo conversationInfo, boolean isSilent);
    void onAliasUpdated(ConversationInfo conversationInfo, String alias);
}
