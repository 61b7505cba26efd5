/*
 * Declares how a caller starts and stops watching a conversation, identified by chat type and
 * target id, with the outcome delivered through a callback.
 */
package cn.gardero.im.core.conversation.callback;

import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;

public interface ConversationLoader {

    void joinWatchingConversation(@ChatType int chatType, String targetId, ResultCallback<ConversationInfo> callback);

    void quitWatchingConversation(@ChatType int chatType, String targetId, ResultCallback<ConversationInfo> callback);
}
