package sdk.lib.im.chat.listener;

import cn.gardero.im.core.entity.conversation.ConversationIdentity;

/**
 * Gets the conversation module ready before use: prepare() once it started, prepareConversation()
 * for each conversation that is opened.
 */
public interface ConversationStateListener {

    void prepare();

    void prepareConversation(ConversationIdentity identity);
}
