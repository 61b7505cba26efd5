/*
 * Connects message-list events to storage. It implements MessageHandler by passing every call
 * straight to an ExecutorMessageHandler it owns, and implements MessageListener by turning events
 * into those calls. Batch load and batch remove events save the filtered messages, a single
 * removal re-submits the message through onMessage, a comparison removes the message by id, and a
 * change deletes by message id. Because everything ends in the executor wrapper, none of these
 * calls waits for storage.
 */
package app.im.message.handler;

import android.text.TextUtils;
import android.util.Pair;

import app.im.message.ExecutorMessageHandler;

import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.message.MessageListener;

import im.sdk.ImConfig;

import java.util.ArrayList;
import java.util.List;

public class FilteringMessageHandler implements MessageHandler, MessageListener {

    /**
     * Created in the constructor and never replaced; the handler it wraps is changed through
     * setDelegate instead.
     */
    private ExecutorMessageHandler service;

    public FilteringMessageHandler(ImConfig config) {
        this.service = new ExecutorMessageHandler(config);
    }

    public void setDelegate(MessageHandler delegate) {
        this.service.setDelegate(delegate);
    }

    @Override
    public void deleteMessages(String targetId, @ChatType int chatType, String key) {
        this.service.deleteMessages(targetId, chatType, key);
    }

    @Override
    public void saveMessages(String targetId, List<MessageInfo> data) {
        this.service.saveMessages(targetId, data);
    }

    @Override
    public void setTextProvider(MessageTextProvider provider) {
        this.service.setTextProvider(provider);
    }

    /**
     * No storage call follows a pair change.
     */
    @Override
    public void onMessagePairChanged(String targetId, @ChatType int chatType, String messageId, Pair<MessageInfo, MessageInfo> pair) {

    }

    @Override
    public void onMessagesRemoved(String targetId, List<MessageInfo> messages) {
        // Null or empty input stops here, so nothing is queued.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<MessageInfo> cache = new ArrayList<>();
        // A message is kept if its index is zero or more or its id is non-empty; either one is
        // enough. For example, index -1 with id "m1" is kept, while index -1 with an empty id is
        // dropped.
        for (MessageInfo item : messages) {
            // 跳过既没有 index 也没有 messageId 的消息
            if (item.getIndex() > -1 || !TextUtils.isEmpty(item.getMessageId())) {
                cache.add(item);
            }
        }
        // Called even when every message was filtered out, in which case an empty list is passed;
        // removed messages are saved, not deleted.
        saveMessages(targetId, cache);
    }

    @Override
    public void onMessage(String targetId, MessageInfo item) {
        service.onMessage(targetId, item);
    }

    @Override
    public void removeMessage(String targetId, String messageId) {
        this.service.removeMessage(targetId, messageId);
    }

    @Override
    public void loadHistory(String conversationId, String msgId, ResultCallback<List<MessageInfo>> c) {
        this.service.loadHistory(conversationId, msgId, c);
    }

    @Override
    public void loadHistoryByType(String conversationId, String messageId,
                                  @ChatType int chatType, String type, ResultCallback<List<MessageInfo>> c) {
        this.service.loadHistoryByType(conversationId, messageId, chatType, type, c);
    }

    @Override
    public void loadHistoryByTypes(String conversationId, String messageId,
                                   @ChatType int chatType, String key, String[] types, ResultCallback<List<MessageInfo>> c) {
        this.service.loadHistoryByTypes(conversationId, messageId, chatType, key, types, c);
    }

    @Override
    public void loadHistoryByExtra(String conversationId, String messageId,
                                   @ChatType int chatType, String extraKey, String extraValue, ResultCallback<List<MessageInfo>> c) {
        this.service.loadHistoryByExtra(conversationId, messageId, chatType, extraKey, extraValue, c);
    }

    @Override
    public void onMessageRemoved(String targetId, MessageInfo messageInfo) {
        // Stricter than the batch filter: both a non-negative index and a non-empty id are
        // required, so index -1 with id "m1" is skipped here.
        if (messageInfo.getIndex() < 0 || TextUtils.isEmpty(messageInfo.getMessageId())) {
        } else {
            // The delegate receives the message as a single incoming message.
            onMessage(targetId, messageInfo);
        }
    }

    @Override
    public void onMessagesLoaded(String targetId, List<MessageInfo> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<MessageInfo> cache = new ArrayList<>();
        for (MessageInfo item : messages) {
            // 跳过既没有 index 也没有 messageId 的消息
            if (item.getIndex() > -1 || !TextUtils.isEmpty(item.getMessageId())) {
                cache.add(item);
            }
        }
        // Same filtering, and the same empty-list call, as onMessagesRemoved.
        saveMessages(targetId, cache);
    }

    @Override
    public void onMessageCompared(String targetId, MessageInfo messageInfo, Pair<MessageInfo, MessageInfo> pair) {
        // Only the first message's id is used; the pair is ignored.
        removeMessage(targetId, messageInfo.getMessageId());
    }

    @Override
    public void onMessageChanged(String targetId, @ChatType int chatType, String messageId) {
        // The message id is passed as the key argument of deleteMessages.
        deleteMessages(targetId, chatType, messageId);
    }
}
