/*
 * Exposes message storage and queries as a module. onCreate builds a FilteringMessageHandler,
 * onStart registers this module as a message listener on the chat module, and both the query API
 * and the listener callbacks forward into that handler. Each query passes the current user's id
 * from the SDK context as the first argument.
 */
package app.im.message;

import app.chat.ChatApi;
import app.chat.ChatModule;
import app.im.message.handler.FilteringMessageHandler;
import app.im.message.handler.MessageHandler;
import app.im.message.handler.MessageTextProvider;

import app.chat.BaseModule;
import im.sdk.module.ModuleRegistry;
import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.message.MessageListener;

import android.util.Pair;

import im.sdk.ImConfig;

import java.util.List;

public class MessageModule extends BaseModule implements MessageApi, MessageListener {

    /**
     * Null until onCreate; every other method dereferences it, so they must be called after
     * onCreate.
     */
    private FilteringMessageHandler handler;

    @Override
    public void registerHandler(MessageHandler handler) {
        this.handler.setDelegate(handler);
    }

    @Override
    public void queryMessagesByConversation(String conversationId, ResultCallback<List<MessageInfo>> c) {
        // The conversation id goes into the msgId slot of loadHistory.
        this.handler.loadHistory(getSdkContext().getUserId(), conversationId, c);
    }

    @Override
    public void onCreate(ImConfig sdkContext) {
        super.onCreate(sdkContext);
        // A repeated onCreate keeps the existing handler, along with whatever delegate or text
        // provider was already registered through it.
        if (this.handler == null) {
            this.handler = new FilteringMessageHandler(sdkContext);
        }
    }

    @Override
    public void onStart() {
        // Keeps the listener from being attached twice when onStart is called again.
        if (!hasStart()) {
            super.onStart();
            ChatApi api = ModuleRegistry.get(ChatApi.class);
            // Only a ChatModule exposes getMessageManager; if any other ChatApi, or none, is
            // registered, no list events reach this module.
            if (api instanceof ChatModule) {
                ChatModule chatService = (ChatModule) api;
                chatService.getMessageManager().attachListener(this);
            }
        }
    }

    @Override
    public void registerTextProvider(MessageTextProvider textProvider) {
        this.handler.setTextProvider(textProvider);
    }

    @Override
    public void queryMessagesSince(String targetId, @ChatType int chatType, String messageId,
                                   ResultCallback<List<MessageInfo>> c) {
        // targetId goes into the messageId slot, and messageId into the type slot, of
        // loadHistoryByType.
        this.handler.loadHistoryByType(getSdkContext().getUserId(), targetId, chatType, messageId, c);
    }

    @Override
    public void queryMessagesByTypes(String targetId, @ChatType int chatType, String messageId,
                                     String[] types, ResultCallback<List<MessageInfo>> c) {
        // messageId goes into the messageId slot and targetId into the key slot of
        // loadHistoryByTypes.
        this.handler.loadHistoryByTypes(getSdkContext().getUserId(), messageId, chatType, targetId, types, c);
    }

    @Override
    public void queryMessages(String targetId, @ChatType int chatType, String extraKey, String extraValue,
                              ResultCallback<List<MessageInfo>> c) {
        this.handler.loadHistoryByExtra(getSdkContext().getUserId(), targetId, chatType, extraKey, extraValue, c);
    }

    /**
     * Listener callbacks are forwarded unchanged; FilteringMessageHandler decides which of them
     * become storage calls.
     */
    @Override
    public void onMessagesRemoved(String targetId, List<MessageInfo> messages) {
        handler.onMessagesRemoved(targetId, messages);
    }

    @Override
    public void onMessageRemoved(String targetId, MessageInfo messageInfo) {
        handler.onMessageRemoved(targetId, messageInfo);
    }

    @Override
    public void onMessagesLoaded(String targetId, List<MessageInfo> messages) {
        handler.onMessagesLoaded(targetId, messages);
    }

    @Override
    public void onMessagePairChanged(String targetId, @ChatType int chatType, String messageId,
                                     Pair<MessageInfo, MessageInfo> pair) {
        handler.onMessagePairChanged(targetId, chatType, messageId, pair);
    }

    @Override
    public void onMessageCompared(String targetId, MessageInfo messageInfo, Pair<MessageInfo, MessageInfo> pair) {
        handler.onMessageCompared(targetId, messageInfo, pair);
    }

    @Override
    public void onMessageChanged(String targetId, @ChatType int chatType, String messageId) {
        handler.onMessageChanged(targetId, chatType, messageId);
    }
}
