/*
 * Declares the storage operations for messages: saving, deleting by key, single-message intake and
 * removal, a pluggable text provider, and four history queries that return their lists through a
 * ResultCallback.
 */
package app.im.message.handler;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;

import im.kit.callback.ResultCallback;

import java.util.List;

public interface MessageHandler {

    void setTextProvider(MessageTextProvider textProvider);

    /**
     * In this document, onMessageChanged calls it with a message id as the key.
     */
    void deleteMessages(String targetId, @ChatType int chatType, String key);

    void saveMessages(String targetId, List<MessageInfo> data);

    void onMessage(String targetId, MessageInfo item);

    void removeMessage(String targetId, String messageId);

    void loadHistory(String conversationId, String msgId, ResultCallback<List<MessageInfo>> c);

    void loadHistoryByType(String conversationId, String messageId,
                           @ChatType int chatType, String type, ResultCallback<List<MessageInfo>> c);

    void loadHistoryByExtra(String conversationId, String messageId,
                            @ChatType int chatType, String extraKey, String extraValue, ResultCallback<List<MessageInfo>> c);

    void loadHistoryByTypes(String conversationId, String messageId,
                            @ChatType int chatType, String key, String[] types, ResultCallback<List<MessageInfo>> c);
}
