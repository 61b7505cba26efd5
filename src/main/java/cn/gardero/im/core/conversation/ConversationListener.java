package cn.gardero.im.core.conversation;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;

/**
 * Told about conversation changes by the conversation module. onUnreadChanged comes when the user
 * starts watching a conversation (joinWatching), onTypeChanged when the user stops (quitWatching).
 */
public interface ConversationListener {

    void onConversationCreated(ConversationInfo conversationInfo);

    void onConversationUpdated(ConversationInfo conversationInfo);

    void onConversationDeleted(ConversationInfo conversationInfo);

    void onConversationEntityUpdated(ConversationList conversationList);

    void onUnreadChanged(@ChatType int chatType, String targetId);

    void onTypeChanged(@ChatType int chatType, String targetId);
}
