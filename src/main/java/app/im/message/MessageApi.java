/*
 * Declares the public message module contract: registering a text provider and a storage handler,
 * plus four queries that deliver their results through a ResultCallback rather than a return
 * value.
 */
package app.im.message;

import app.im.message.handler.MessageHandler;
import app.im.message.handler.MessageTextProvider;

import im.sdk.module.ModuleApi;
import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;

import java.util.List;

public interface MessageApi extends ModuleApi {

    void registerTextProvider(MessageTextProvider textProvider);

    /**
     * In MessageModule this replaces the delegate inside the executor wrapper, so tasks already
     * queued but not yet run use the new handler.
     */
    void registerHandler(MessageHandler handler);

    void queryMessages(String targetId, @ChatType int chatType, String extraKey, String extraValue,
                       ResultCallback<List<MessageInfo>> c);

    void queryMessagesByTypes(String targetId, @ChatType int chatType, String messageId, String[] types,
                              ResultCallback<List<MessageInfo>> c);

    void queryMessagesSince(String targetId, @ChatType int chatType, String messageId,
                            ResultCallback<List<MessageInfo>> c);

    void queryMessagesByConversation(String conversationId, ResultCallback<List<MessageInfo>> c);
}
