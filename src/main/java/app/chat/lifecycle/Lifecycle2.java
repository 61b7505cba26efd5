package app.chat.lifecycle;

import cn.gardero.im.core.entity.ConversationInfo;

/**
 * Follows the conversation list of the conversation module (registerListener): a conversation
 * was added, changed or removed. Calls come on the main thread.
 */
public interface Lifecycle2 {

    void onConversationAdded2(ConversationInfo info);

    void onConversationChanged2(ConversationInfo info);

    void onConversationRemoved2(ConversationInfo info);
}
