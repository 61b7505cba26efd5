/*
 * Caches each conversation's messages in memory as MessageList objects, keyed by
 * EntityKeys.buildKey(chatType, targetId), and routes reads and writes between that cache, the
 * local MessageDataProcessor store and MessageRemoteModel server calls. Incoming messages pass
 * through receiveMessages, which refreshes their read state and feeds addOrUpdateMessageList; that
 * groups them per conversation, merges them into cached lists on posted runnables and writes the
 * updatable ones to the store. Outgoing messages are stamped in sendMessage, tracked by trace id
 * in pendingSendMessages and sendCallbacks, passed through the rate limiter to the OfflineSyncer,
 * and settled in handleMessageSendResult. History paging runs through HistoryLoader, which reads
 * the store and then the server, and registers each server request in pendingRequests so that
 * clearConversation can turn late replies into no-ops. A user id change clears the per-user maps
 * and lists.
 */
package cn.gardero.im.core.message.model;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.kit.callback.ResultCallback;
import app.chat.BaseDataModule;
import app.chat.ChatApi;
import app.chat.ChatModule;
import im.draft.callback.Callback;
import app.im.kit.chat.callback.SendCallback;
import app.im.kit.chat.callback.SendCallback2;
import im.kit.sdk.chat.result.ResultListener;
import cn.gardero.im.core.message.MessageMode;
import lib.im.sdk.chat.sender.ConversationContext;
import sdk.lib.im.chat.sync.OfflineSyncer;
import lib.im.sdk.chat.time.TimeSync;
import common.util.CollectionUtils;
import common.util.RateLimiter;
import im.sdk.log.Logger;
import im.sdk.module.ModuleListener;
import im.sdk.module.ModuleRegistry;
import im.kit.sdk.core.task.TaskExecutor;
import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.im.core.conversation.ConversationListener;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.EntityKeys;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;
import cn.gardero.im.core.entity.ListStatus;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.command.RecallMessageCommand;
import cn.gardero.im.core.entity.message.forbidaccess.ForbidAccessResponse;
import cn.gardero.im.core.entity.message.recall.RecallMessageResult;
import cn.gardero.im.core.message.MessageDataProcessor;
import cn.gardero.im.core.message.MessageListener;
import cn.gardero.im.core.message.MessageModule;
import cn.gardero.im.core.message.annotation.MessageType;
import cn.gardero.im.core.message.stats.MessageStats;
import cn.gardero.im.core.strategy.FetchStrategy;
import cn.gardero.netadapter.protocal.model.PageResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the message repository and also receives user id changes, having registered itself in
 * the constructor, plus conversation callbacks such as creation, unread changes and type changes.
 */
public class MessageModel extends BaseDataModule implements MessageRepository, ModuleListener, ConversationListener {

    static final String TAG = "ChatModule#MessageModule#MessageModel";

    /**
     * Only updateTimeOffset reads this: it recomputes the clock offset only once more than 6000 ms
     * have passed since the module's start time.
     */
    private static final long sendTimeoutMillis = 6000L;
    /**
     * Window length given to the send RateLimiter together with the configured send limit.
     */
    private static final long defaultWindowMillis = 60000L;
    /**
     * Conversation keys added by onUnreadChanged and removed by onTypeChanged; HistoryLoader.run
     * skips the local store read for a key found here and asks the server directly. As a
     * copy-on-write list, it lets contains calls from loader threads iterate without a lock.
     */
    List<String> joinWatchingConversations = new CopyOnWriteArrayList<>();
    /**
     * Per-conversation cache, filled lazily by getOrCreateMessageList and replaced by
     * attachMessageList when a caller supplies its own list; the posted merge in
     * addOrUpdateMessageList only touches lists already present here.
     */
    private Map<String, MessageList> messageListMap = new ConcurrentHashMap<>(4);
    private MessageRemoteModel remoteModel;

    /**
     * Outgoing messages awaiting a send result, keyed by trace id; sendMessage adds them,
     * handleMessageSendResult removes them, and a result whose trace id is missing here is logged
     * and dropped.
     */
    private HashMap<String/*traceId*/, MessageInfo> pendingSendMessages = new HashMap<>(4);
    /**
     * Caller callbacks under the same trace ids as pendingSendMessages; an entry holds null when
     * sendMessage got no callback, and handleMessageSendResult then posts nothing.
     */
    private HashMap<String/*traceId*/, SendCallback2> sendCallbacks = new HashMap<>(4);
    /**
     * Remote history callbacks still awaited, per conversation key; every access in this class
     * synchronizes on the map itself. clearConversation(ConversationIdentity) drops a key, and a
     * RemoteLoadCallback that no longer finds itself here takes its stop path instead of merging
     * the server page.
     */
    final Map<String/*conversationKey*/, Set<ResultCallback>> pendingRequests = new HashMap<>();
    /**
     * Single executor taken from the SDK handler; recall results and preprocessor continuations
     * move onto it.
     */
    private TaskExecutor threadExecutor;

    /**
     * receiveMessages hands offline messages on in batches and flushes once a batch grows past
     * this size, that is, at 101 messages.
     */
    private static final int MAX_BATCH_SIZE = 100;

    private MessageModule messageModule;
    /**
     * Transport for outgoing messages; besides send, it builds the SyncResult objects that
     * handleMessageSendResult consumes, including failure results made locally.
     */
    OfflineSyncer messageSender;
    private RateLimiter sendRateLimiter;
    /**
     * Chat types accepted by isSupportedMessage, read once from config at construction.
     */
    private Set<Integer> supportedChatTypes;
    /**
     * Local store behind most queries, and the listener hub that dispatchRequest and
     * dispatchUpdateRequest attach to and detach from.
     */
    MessageDataProcessor messageStore;

    /**
     * messageModule is assigned before it is used to register the user id listener and to fetch
     * the syncer; the rate limiter is built from the config's send limit over the 60000 ms window.
     */
    public MessageModel(MessageModule messageModule) {
        super(messageModule.getSdkContext());
        this.threadExecutor = messageModule.getSdkContext().getHandler().getExecutor(1);
        this.messageModule = messageModule;
        this.messageModule.getSdkContext().addUserIdListener(this);
        this.messageSender = this.messageModule.getOfflineSyncer();
        this.supportedChatTypes = getConfig().getSupportedChatTypes();
        this.sendRateLimiter = new RateLimiter(defaultWindowMillis, getConfig().getSendRateLimit());
        this.messageStore = new MessageDataProcessor(messageModule.getSdkContext());
        this.remoteModel = new MessageRemoteModel();
    }

    /**
     * A copy goes to the module because the caller's list is cleared right afterwards;
     * receiveMessages relies on that clearing to start its next batch in the same list.
     */
    private void notifyMessageListReceived(List<MessageInfo> list) {
        Logger.info(TAG, "notifyMessageListReceived >> %s", "" + list.size());
        List<MessageInfo> copy = new ArrayList<>(list);
        Collections.copy(copy, list);

        this.messageModule.isMessageListHandled(copy);

        list.clear();
    }

    /**
     * A random UUID with its four hyphens stripped, giving 32 hex characters; fillMessageDefaults
     * also uses it as the default message id.
     */
    public static String generateTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * A refused rate-limit token becomes a FREQUENCY_LIMIT result fed to handleMessageSendResult,
     * so the pending entry, stored state, stats and caller callback are settled by the same code
     * that handles results from the syncer.
     */
    private void dispatchOutgoingMessage(String appUid, MessageInfo message) {
        Logger.info(TAG, "sendMessage >> outgoing message: %s", message);
        if (!this.sendRateLimiter.tryAcquire()) {
            Logger.error(TAG, "sendMessage >> Reach send frequency limit, abort send message.");
            handleMessageSendResult(this.messageSender.buildResult(message.getTraceId(), ConversationContext.FREQUENCY_LIMIT.getCode(), ConversationContext.FREQUENCY_LIMIT.getMessage()));
            return;
        }
        this.messageSender.send(message);
    }

    /**
     * Applies fillMessageDefaults as for a non-resend, then adjusts the state of messages sent by
     * someone else. The state test also requires a value of 0 or below, so only such messages are
     * touched: if their conversation has a reference count entry they become read (6); otherwise a
     * message with index -1 and state 0 becomes unread (5). Messages sent by ownerId keep their
     * state.
     */
    private void refreshMessageState(String ownerId, MessageInfo message) {
        fillMessageDefaults(message, false);

        // state 5: unread, 6: read
        if (!TextUtils.equals(message.getAppUid(), ownerId) && message.getState() <= 6 && message.getState() <= 0) {
            // The other party is the sender when the owner is the target, and the target
            // otherwise; with owner "a", a message from "b" to "a" yields "b", and a message from
            // "a" to "g" yields "g".
            String other = TextUtils.equals(ownerId, message.getTargetId()) ? message.getAppUid() : message.getTargetId();
            // A reference count entry for the conversation makes the message read at once; without
            // one it may become unread below.
            if (this.messageModule.conversationRefCounts.containsKey(ConversationIdentity.obtain(message.getChatType(), other))) {
                if (message.getState() <= 6) {
                    message.setState(6);
                }
            } else if (message.getIndex() == -1 && message.getState() == 0) {
                // Only unindexed messages (index -1) still at state 0 become unread; a message
                // with a stored index keeps state 0.
                message.setState(5);
            }
        }
        // For chat types 1 and 3, a message addressed to the owner gets its sender as the
        // recipient app uid.
        if (message.getChatType() == 1 || message.getChatType() == 3) {
            if (TextUtils.equals(message.getTargetId(), ownerId)) {
                message.setToAppUid(message.getAppUid());
            }
        }
    }

    public MessageRemoteModel getRemoteModel() {
        return remoteModel;
    }

    public TaskExecutor getThreadExecutor() {
        return threadExecutor;
    }

    /**
     * Drops unsupported messages with a stats report, stamps and refreshes the rest, and stores
     * them with cacheForReading true before listeners see them. Non-offline messages are reported
     * and may be intercepted by the module, which only keeps them out of the batch, since they are
     * already stored. Offline messages skip interception and are handed on in batches through
     * notifyMessageListReceived.
     */
    public void receiveMessages(String appUid, List<MessageInfo> messages) {
        if (messages == null || messages.isEmpty()) {
            Logger.error(TAG, "receiveMessage >> list is null or empty");
            // Code 101 marks a null or empty incoming list; nothing is stored or dispatched.
            MessageStats.reportReceiveFailure(null, MessageStats.toCodeMap(101, "recv msglist is null or empty"));
            return;
        }

        List<MessageInfo> validMessageList = new ArrayList<>();
        for (MessageInfo message : messages) {
            if (isSupportedMessage(message)) {
                refreshMessageState(appUid, message);
                // Runs for each accepted message, handing the module one offset per message.
                updateTimeOffset(message);
                validMessageList.add(message);
            } else {
                Logger.error(TAG, "receiveMessage >> not support: %s", message);
                MessageStats.reportReceiveFailure(message, MessageStats.toCodeMap(100, "not support massge"));
            }
        }

        // Storing happens before the interception below, so an intercepted message has still been
        // passed to addOrUpdateMessageList.
        addOrUpdateMessageList(appUid, validMessageList, 74419726, true);

        List<MessageInfo> batchList = new ArrayList<>();
        boolean isOffline = false;

        for (MessageInfo messageInfo : validMessageList) {
            Logger.info(TAG, "receiveMessage >> %s", messageInfo);
            // Only a "from" value of "offline" counts, and sendMessage stamps its own messages
            // "send". The flag is reassigned per message, so each flush below depends on the
            // message just added or, after the loop, on the last one.
            isOffline = TextUtils.equals("offline", messageInfo.getFrom());
            if (!isOffline) {
                long timeCost = 0;
                if (messageInfo.getSendTime() > 0) {
                    // Latency uses synced time: with a synced now of 10500 and a sendTime of 10000
                    // the report carries 500 ms, while a message without a send time reports 0.
                    timeCost = TimeSync.getInstance().currentTimeMillis() - messageInfo.getSendTime();
                }
                boolean isIntercepted = this.messageModule.isMessageHandled(messageInfo);
                MessageStats.reportReceive(messageInfo, timeCost);
                if (isIntercepted) {
                    Logger.info(TAG, "receiveMessage >> intercepted by listener: %s", messageInfo);
                    continue;
                }
            }
            batchList.add(messageInfo);
            // With MAX_BATCH_SIZE at 100 the first flush happens on the 101st queued message;
            // notifyMessageListReceived empties batchList, so counting restarts.
            if (batchList.size() > MAX_BATCH_SIZE && isOffline) {
                notifyMessageListReceived(batchList);
            }
        }

        // Hands on whatever remains when the last message was offline.
        if (batchList.size() > 0 && isOffline) {
            notifyMessageListReceived(batchList);
        }
    }

    /**
     * Does nothing during the first 6000 ms after the module start time; after that, each call
     * hands the wall clock minus the message's send time to setLastSequence. A local time of
     * 1000000 and a send time of 999200 give an offset of 800.
     */
    private void updateTimeOffset(MessageInfo message) {
        long localTime = System.currentTimeMillis();
        long lastUpdateTime = this.messageModule.getStartTime();
        if (localTime - lastUpdateTime > sendTimeoutMillis) {
            long offset = localTime - message.getSendTime();
            Logger.info(TAG, "receiveMessage >> updateTimeOffset: %s", offset);
            this.messageModule.setLastSequence(offset);
        }
    }

    /**
     * Same path as a one-element batch, so a null message is reported as unsupported rather than
     * as an empty list.
     */
    public void receiveMessage(String appUid, MessageInfo message) {
        receiveMessages(appUid, Collections.singletonList(message));
    }

    /**
     * Passes the message straight to the store's deleteMessagesOf, without the in-memory merge
     * that this class's deleteMessagesOf performs; recallMessage uses it after marking a message
     * recalled.
     */
    public void updateMessageForce(String appUid, MessageInfo message) {
        if (message == null) {
            Logger.error(TAG, "updateMessageForce >> list is null or empty");
            return;
        }
        this.messageStore.deleteMessagesOf(appUid, CollectionUtils.listOf(message));
    }

    /**
     * Before the store call, every cached message of the conversation in state 5 is set to 6 in
     * place, and one UPDATE notification follows when any changed. Asking for the list creates an
     * empty cache entry if none existed.
     */
    @Override
    public void deleteConversation(String appUid, int chatType, String targetId) {
        MessageList messageList = getOrCreateMessageList(chatType, targetId);

        int readCount = 0;
        for (MessageInfo info : messageList.getMessages()) {
            if (5 == info.getState()) {
                info.setState(6);
                readCount++;
            }
        }

        Logger.debug(TAG, "markMessageListAsRead >> chatType: %s targetId: %s messageListSize:%s readCount: %s", chatType, targetId, messageList.size(), readCount);
        if (readCount > 0) {
            // The UPDATE branch of notifyMessageListChanged only signals a change, which is enough
            // here because the states were already edited in place.
            notifyMessageListChanged(messageList, messageList, MessageType.UPDATE);
        }

        messageStore.deleteConversation(appUid, chatType, targetId);
    }

    /**
     * Delegates with the fixed mode 72125960, which updateMessagesStatus hands to
     * MessageInfo.merge.
     */
    @Override
    public void removeMessagesFrom(String appUid, List<MessageInfo> list) {
        updateMessagesStatus(appUid, list, 72125960);
    }

    /**
     * Removing the pending key first makes any server history reply still in flight for this
     * conversation find itself unregistered and stop; the cached list is then emptied and reset to
     * status 0 on a posted runnable.
     */
    public void clearConversation(ConversationIdentity identity) {
        synchronized (this.pendingRequests) {
            this.pendingRequests.remove(EntityKeys.buildKey(identity.chatType, identity.targetId));
        }
        post(new Runnable() {
            @Override
            public void run() {
                MessageList messageList = getOrCreateMessageList(identity.chatType, identity.targetId);
                // Status 0 makes later addOrUpdateMessageList merges with cacheForReading go
                // straight into the list instead of its temp area.
                messageList.setStatus(0);
                messageList.clear();
            }
        });
    }

    /**
     * Decides which messages addOrUpdateMessageList writes to the store: supported ones with an
     * index of -1 or above.
     */
    private boolean isUpdatable(MessageInfo message) {
        return isSupportedMessage(message) && message.getIndex() >= -1;
    }

    /**
     * With the pending sends cleared, a result for a message sent under the previous user finds no
     * entry and handleMessageSendResult drops it.
     */
    @Override
    public void onUserIdChanged(String appUid, String previousAppUid) {
        this.messageListMap.clear();
        this.pendingSendMessages.clear();
        this.sendCallbacks.clear();
        this.joinWatchingConversations.clear();
    }

    /**
     * For each message, finds the equal cached instance by scanning its conversation's list from
     * the end, merges the incoming fields into it using mode, and posts an UPDATE; the store
     * receives the merged cached instance. A message missing from the cache reaches the store only
     * when its index is above -1. The collected list ends in the store's removeMessagesFrom.
     */
    @Override
    public void updateMessagesStatus(String appUid, List<MessageInfo> list, int mode) {
        if (list == null || list.isEmpty()) {
            Logger.error(TAG, "updateMessageListByMessageIndex >> list is null or empty");
            return;
        }
        List<MessageInfo> resultList = new ArrayList<>();
        for (MessageInfo messageInfo : list) {
            boolean containSameMsg = false;
            MessageList messageList = getOrCreateMessageList(messageInfo.getChatType(), messageInfo.getTargetId());
            List<MessageInfo> messages = messageList.getMessages();
            // Stops at the first equal message found from the end, so each incoming message
            // updates one cached entry.
            for (int j = messages.size() - 1; j >= 0; j--) {
                MessageInfo message = messages.get(j);
                if (messageInfo.equals(message)) {
                    containSameMsg = true;
                    message.merge(messageInfo, mode);
                    resultList.add(message);
                    notifyMessageChanged(messageList, message, MessageType.UPDATE);
                    break;
                }
            }
            // A message missing from the cache with index -1 is dropped; with index 0 or more it
            // is forwarded as given.
            if (!containSameMsg && messageInfo.getIndex() > -1) {
                resultList.add(messageInfo);
            }
        }
        this.messageStore.removeMessagesFrom(appUid, resultList);
    }

    /**
     * Single-message form of deleteMessagesOf, which runs updateMessagesByStatus with mode
     * 72125960.
     */
    @Override
    public void updateMessage(String appUid, MessageInfo messageInfo) {
        deleteMessagesOf(appUid, Collections.singletonList(messageInfo));
    }

    /**
     * Matches updateMessagesStatus step for step and differs only in ending with the store's
     * deleteMessagesOf; a null or empty list returns before any lookup.
     */
    @Override
    public void updateMessagesByStatus(String appUid, List<MessageInfo> list, int mode) {
        if (list == null || list.isEmpty()) {
            Logger.error(TAG, "updateMessageList >> list is null or empty");
            return;
        }
        List<MessageInfo> resultList = new ArrayList<>();
        for (MessageInfo messageInfo : list) {
            boolean containSameMsg = false;
            MessageList messageList = getOrCreateMessageList(messageInfo.getChatType(), messageInfo.getTargetId());
            List<MessageInfo> messages = messageList.getMessages();
            for (int j = messages.size() - 1; j >= 0; j--) {
                MessageInfo message = messages.get(j);
                if (messageInfo.equals(message)) {
                    containSameMsg = true;
                    message.merge(messageInfo, mode);
                    resultList.add(message);
                    notifyMessageChanged(messageList, message, MessageType.UPDATE);
                    break;
                }
            }
            if (!containSameMsg && messageInfo.getIndex() > -1) {
                resultList.add(messageInfo);
            }
        }
        this.messageStore.deleteMessagesOf(appUid, resultList);
    }

    /**
     * Settles one pending send: the message found by trace id gets state 2 or 4, plus any server
     * message id, sequence number and send time, and is saved again through saveMessage. The
     * caller's callback, if one is registered, runs on a posted runnable. The pending entry is
     * removed, so a second result for the same trace id is ignored.
     */
    public void handleMessageSendResult(OfflineSyncer.SyncResult syncResult) {
        String appUid = getSdkContext().getUserId();
        MessageInfo message = this.pendingSendMessages.get(syncResult.traceId);
        if (message == null) {
            Logger.error(TAG, "handleMessageSendResult >> message not found for traceId: %s", syncResult.traceId);
            return;
        }
        Logger.info(TAG, "handleMessageSendResult >> update message flag, traceId: %s, code: %d, msg: %s, newMsgId: %s, result: %s", syncResult.traceId, syncResult.code, syncResult.msg, syncResult.messageId, syncResult.result == 1 ? "SUCCESS" : "NOT_SUCCESS");
        this.pendingSendMessages.remove(syncResult.traceId);

        // 2: sent, 4: send failed
        message.setState(syncResult.result == 1 ? 2 : 4);

        // The server id replaces the id that fillMessageDefaults defaulted to the trace id; an
        // empty id leaves it as it is.
        if (!TextUtils.isEmpty(syncResult.messageId)) {
            message.setMessageId(syncResult.messageId);
        }
        if (syncResult.seqNo > 0) {
            message.setSeqNo(syncResult.seqNo);
        }
        if (syncResult.sendTime > 0) {
            message.setSendTime(syncResult.sendTime);
            long local = TimeSync.getInstance().currentTimeMillis();
            // Resyncs the shared clock when synced local time runs more than 300000 ms ahead of
            // the server's send time. A local 700000 against a server 300000 gives a gap of 400000
            // and triggers a sync, while a local clock behind the server gives a negative gap and
            // none.
            if (local - syncResult.sendTime > 300000) {
                TimeSync.getInstance().sync(syncResult.sendTime);
            }
        }
        // Saving goes through addOrUpdateMessageList, so the updated message is also merged into
        // the cached list when its conversation is open.
        saveMessage(appUid, message);

        // Captured after saving; the posted runnable compares against it to detect changes made in
        // between.
        final int oldState = message.getState();
        final boolean isSuccess = oldState == 2;
        if (isSuccess) {
            MessageStats.reportSendSuccess(message);
        } else {
            MessageStats.reportSendFailure(message, MessageStats.toCodeMap(syncResult.code, syncResult.msg));
        }

        // When no callback was registered, or a null one was, nothing is posted.
        final SendCallback2 callback = this.sendCallbacks.get(syncResult.traceId);
        if (callback != null) {
            this.sendCallbacks.remove(syncResult.traceId);
            post(new Runnable() {
                @Override
                public void run() {
                    // If the state moved on before the runnable ran, the change is reported with
                    // the old state under k1 and the new one under k2. The old state is restored
                    // unless the message was recalled (8) meanwhile, so the callback sees the send
                    // outcome.
                    if (message.getState() != oldState) {
                        Map<String, String> ext = new HashMap<>();
                        ext.put("k1", String.valueOf(oldState));
                        ext.put("k2", String.valueOf(message.getState()));
                        MessageStats.reportSendStateChanged(message, ext);
                        // 8: recalled
                        if (message.getState() != 8) {
                            message.setState(oldState);
                        }
                    }
                    if (isSuccess) {
                        callback.onSuccess(message);
                    } else {
                        callback.onFailure(message, syncResult.code, syncResult.msg);
                    }
                }
            });
        }
    }

    @Override
    public void clearConversation(String ownerId, @ChatType int chatType, String targetId) {
        MessageList messageList = this.messageListMap.get(EntityKeys.buildKey(chatType, targetId));
        // Without a cached list only the store is cleared, as clearMessages below also does.
        if (messageList != null) {
            // Passing the list as both target and content makes the posted REMOVE branch call
            // removeAll with the list itself, which empties it.
            notifyMessageListChanged(messageList, messageList, MessageType.REMOVE);
        }
        this.messageStore.clearConversation(ownerId, chatType, targetId);
    }

    /**
     * Undoes onUnreadChanged for the conversation; List.remove drops one occurrence, so a key
     * added twice needs two calls.
     */
    @Override
    public void onTypeChanged(int chatType, String targetId) {
        this.joinWatchingConversations.remove(EntityKeys.buildKey(chatType, targetId));
    }

    /**
     * Shares the fixed mode 72125960 with removeMessagesFrom; the two differ only in which store
     * method ends the pass.
     */
    @Override
    public void deleteMessagesOf(String appUid, List<MessageInfo> list) {
        updateMessagesByStatus(appUid, list, 72125960);
    }

    /**
     * Moves the messages that addOrUpdateMessageList parked with appendToTemp, while the list's
     * status was not 0, back into the list on a posted runnable.
     */
    public void resetMessageList(final String ownerId, final int chatType, final String targetId) {
        post(new Runnable() {
            @Override
            public void run() {
                MessageList messageList = getOrCreateMessageList(chatType, targetId);
                if (messageList != null) {
                    messageList.restoreFromTemp();
                }
            }
        });
    }

    /**
     * Synchronized on the model, so two threads asking for the same key share one list; the result
     * is never null.
     */
    private synchronized MessageList getOrCreateMessageList(@ChatType int chatType, String targetId) {
        MessageList messageList = this.messageListMap.get(EntityKeys.buildKey(chatType, targetId));
        if (messageList == null) {
            messageList = new MessageList(chatType, targetId);
            this.messageListMap.put(EntityKeys.buildKey(chatType, targetId), messageList);
        }
        return messageList;
    }

    /**
     * Anchors on the oldest cached message id and asks queryConversationByUser for up to 1000
     * messages with roll type 2. When there is no cached first message id, no request is made and
     * the callback is not called.
     */
    public void fetchHistoryAfterReconnect(String appUid, int chatType, String targetId, ResultCallback<MessageList> callback) {
        Logger.debug(TAG, "fetchHistoryAfterReConnect() called with: appUid = [" + appUid + "], mChatType = [" + chatType + "], mWatchingTargetId = [" + targetId + "]");
        MessageList messageList = getOrCreateMessageList(chatType, targetId);
        if (messageList != null) {
            String minIndexMessageId = messageList.getFirstMessageId();
            if (!TextUtils.isEmpty(minIndexMessageId)) {
                queryConversationByUser(appUid, chatType, targetId, minIndexMessageId, 2, 1000, callback);
            }
        }
    }

    /**
     * Writes straight to the store, skipping the support filter, state refresh and cache merge of
     * addOrUpdateMessageList.
     */
    public void storeMessages(String ownerId, List<MessageInfo> messages, @MessageMode int messageMode, boolean notify) {
        this.messageStore.addOrUpdateMessageList(ownerId, messages, messageMode, notify);
    }

    @Override
    public void recallMessages(String appUid, @ChatType int chatType, String targetId, String messageId, int startIndex, int endIndex, ResultCallback<List<MessageInfo>> callback) {
        this.messageStore.recallMessages(appUid, chatType, targetId, messageId, startIndex, endIndex, callback);
    }

    /**
     * Delegates to the store with the same arguments whatever the chat type.
     */
    @Override
    public void queryLastMessage(String ownerId, int chatType, String targetId, final ResultCallback<MessageInfo> callback) {
        if (chatType <= 0) {
            this.messageStore.queryLastMessage(ownerId, chatType, targetId, callback);
        } else {
            this.messageStore.queryLastMessage(ownerId, chatType, targetId, callback);
        }
    }

    /**
     * The wrapper lets callers pass a null callback; results of removeMessageAttribute are
     * forwarded unchanged.
     */
    @Override
    public void recallMessageToUser(@NonNull String type, @NonNull MessageInfo message, boolean ban, @NonNull String token, @Nullable String lang, @Nullable String accessToken, @Nullable final ResultCallback<String> callback) {
        this.remoteModel.removeMessageAttribute(type, message, ban, token, lang, accessToken, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Counterpart of dispatchRequest: detaches the listener from the store.
     */
    public void dispatchUpdateRequest(MessageListener messageListener) {
        this.messageStore.removeListener(messageListener);
    }

    /**
     * Same steps as clearConversation(String, int, String), but ends with the store's
     * clearMessages.
     */
    @Override
    @Deprecated
    public void clearMessages(String appUid, int chatType, String targetId) {
        MessageList messageList = this.messageListMap.get(EntityKeys.buildKey(chatType, targetId));
        if (messageList != null) {
            notifyMessageListChanged(messageList, messageList, MessageType.REMOVE);
        }
        this.messageStore.clearMessages(appUid, chatType, targetId);
    }

    /**
     * Same rule as in refreshMessageState: the sender when the owner is the target, and the target
     * otherwise.
     */
    private String getOtherPartyId(String ownerId, MessageInfo messageInfo) {
        return TextUtils.equals(ownerId, messageInfo.getTargetId()) ? messageInfo.getAppUid() : messageInfo.getTargetId();
    }

    /**
     * Deletes on the server first. The conversation for the bounds query is taken from the first
     * message, so all messages are expected to share one conversation. After the local delete, the
     * store's bounds pair is fetched and each deleted message is announced with that pair, or with
     * null if the query failed. A null first message ends the call without any request.
     */
    @Override
    public void removeMessages(String appUid, List<MessageInfo> list) {
        if (list == null || list.isEmpty()) {
            Logger.error(TAG, "deleteMessages >> list is null or empty");
            return;
        }
        MessageInfo first = list.get(0);
        if (first == null) {
            return;
        }
        final int chatType = first.getChatType();
        final String otherPartyId = getOtherPartyId(appUid, first);

        final String owner = appUid;
        List<String> messageIds = new ArrayList<>();
        for (MessageInfo info : list) {
            messageIds.add(info.getMessageId());
        }
        this.remoteModel.deleteMessages(messageIds, new Callback() {
            @Override
            public void onSuccess() {
                // The store delete is issued before the bounds query that follows.
                MessageModel.this.messageStore.removeMessages(owner, list);

                MessageModel.this.messageStore.queryMessageBounds(owner, chatType, otherPartyId, new ResultCallback<Pair<MessageInfo, MessageInfo>>() {
                    @Override
                    public void onSuccess(Pair<MessageInfo, MessageInfo> pair) {
                        for (MessageInfo message : list) {
                            MessageModel.this.messageStore.notifyMessagePairAdded(owner, message, pair);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        for (MessageInfo message : list) {
                            MessageModel.this.messageStore.notifyMessagePairAdded(owner, message, null);
                        }
                    }
                });

            }

            @Override
            public void onError(int code, String errorMsg, Object... extra) {
                // only messages that failed to send are deleted locally
                List<MessageInfo> messageEntities = new ArrayList<>();
                for (MessageInfo info : list) {
                    if (info.getState() == 4) {
                        messageEntities.add(info);
                    }
                }
                // The caller's list is rewritten in place to hold only the failed sends, so it
                // must be mutable. For example, three messages with states 2, 4 and 2 leave one
                // message, which onSuccess then deletes locally.
                list.clear();
                list.addAll(messageEntities);
                onSuccess();
            }
        });
    }

    /**
     * Marks the conversation so that the next HistoryLoader run reads from the server only; the
     * key is appended even if it is already present.
     */
    @Override
    public void onUnreadChanged(int chatType, String targetId) {
        this.joinWatchingConversations.add(EntityKeys.buildKey(chatType, targetId));
    }

    /**
     * Synchronous lookup in the store, unlike the callback-based queries.
     */
    public MessageInfo getStoredMessage(String appUid, int chatType, String messageId) {
        return this.messageStore.getMessage(appUid, chatType, messageId);
    }

    /**
     * Rejects null messages, empty target ids and chat types outside the configured set; a message
     * with a target but an unconfigured chat type fails here.
     */
    private boolean isSupportedMessage(MessageInfo message) {
        return message != null && !TextUtils.isEmpty(message.getTargetId()) && this.supportedChatTypes.contains(message.getChatType());
    }

    /**
     * Stamps the message for the owner, records it as pending under its trace id together with the
     * callback, shows it to the module, stores it in state 1, and then either hands it to the
     * preprocessor or dispatches it. A preprocessor resumes the flow through
     * SendPreProcessCallback on the executor, which saves again before dispatching. A resend keeps
     * its existing send time.
     */
    @Override
    public void sendMessage(String ownerId, final MessageInfo message, SendCallback2 resultCallback, SendCallback preProcessor, boolean isResend) {
        if (!isSupportedMessage(message)) {
            Logger.error(TAG, "sendMessage >> not support: %s", message);
            // Unsupported messages are neither stored nor tracked. resultCallback gets NOT_SUPPORTED on
            // a posted runnable.
            notifySendResult(resultCallback, message, ConversationContext.NOT_SUPPORTED);
            return;
        }
        Logger.info(TAG, "sendMessage >> is resent(%s) message: %s", isResend, message);

        message.setAppUid(ownerId);

        // Must run before the map puts below, since it assigns the trace id when the message has
        // none.
        fillMessageDefaults(message, isResend);

        // 1: sending
        message.setState(1);
        message.setFrom("send");
        // Uptime rather than wall clock, so the start mark is not moved by clock changes.
        message.setStartTime(SystemClock.uptimeMillis());

        // Registered before dispatch, so a result from the syncer, or the rate limiter's immediate
        // failure, finds the entry.
        this.pendingSendMessages.put(message.getTraceId(), message);
        this.sendCallbacks.put(message.getTraceId(), resultCallback);

        // Listeners learn of the message in the sending state before it is saved.
        this.messageModule.notifyMessageReceived(message);
        MessageStats.reportSend(message, isResend);

        // Stored in state 1; handleMessageSendResult saves it again with the final state.
        saveMessage(ownerId, message);
        if (preProcessor != null) {
            preProcessor.preProcess(message, new SendPreProcessCallback(this, message, ownerId));
        } else {
            dispatchOutgoingMessage(ownerId, message);
        }
    }

    /**
     * Runs deleteConversation for the current user: cached unread (5) messages of the new
     * conversation become read (6), and the store's deleteConversation is called.
     */
    @Override
    public void onConversationCreated(ConversationInfo conversation) {
        deleteConversation(getSdkContext().getUserId(), conversation.getChatType(), conversation.getTargetId());
    }

    /**
     * Updates, list refreshes and deletions of conversations leave the message cache untouched.
     */
    @Override
    public void onConversationUpdated(ConversationInfo conversation) {

    }

    @Override
    public void onConversationEntityUpdated(ConversationList conversationList) {

    }

    @Override
    public void onConversationDeleted(ConversationInfo conversation) {

    }

    /**
     * An unsupported message returns without calling the callback. After the state refresh the
     * module may block the message; otherwise a callback preprocesses it, and
     * PersistPreProcessCallback saves it on the executor when finished, while abandoning leaves it
     * unsaved. Without a callback the message is saved directly.
     */
    @Override
    public void saveMessageWithCallback(String appUid, final MessageInfo message, SendCallback callback) {
        if (!isSupportedMessage(message)) {
            Logger.error(TAG, "persistMessage >> not support: %s", message);
            return;
        }
        Logger.info(TAG, "persistMessage >> message: %s", message);
        refreshMessageState(appUid, message);

        if (this.messageModule.isMessageBlocked(message)) {
            Logger.info(TAG, "persistMessage >> intercepted by listener: %s", message);
            return;
        }
        if (callback != null) {
            callback.preProcess(message, new PersistPreProcessCallback(this, message, appUid));
        } else {
            saveMessage(appUid, message);
        }
    }

    /**
     * Fills missing values from synced time. A new message with sendTime 0 at a synced time of
     * 5000 ends with sendTime, sortedTime and seqNo all at 5000, a generated trace id, and that
     * trace id as its message id. A resend keeps a sendTime of 0 or below, and seqNo then copies
     * that value. The at-me flag is recomputed against the current user on every call.
     */
    private void fillMessageDefaults(MessageInfo message, boolean isResend) {
        long currentTimeMs = TimeSync.getInstance().currentTimeMillis();
        if (!isResend && message.getSendTime() <= 0) {
            message.setSendTime(currentTimeMs);
        }
        if (message.getSortedTime() == 0) {
            message.setSortedTime(currentTimeMs);
        }
        if (TextUtils.isEmpty(message.getTraceId())) {
            message.setTraceId(generateTraceId());
        }
        // Until the server answers, the message id equals the trace id; handleMessageSendResult
        // swaps in the server id.
        if (TextUtils.isEmpty(message.getMessageId())) {
            message.setMessageId(message.getTraceId());
        }
        if (message.getSeqNo() <= 0) {
            message.setSeqNo(message.getSendTime());
        }
        // flag 1: message mentions the current user
        if (message.isAtMe(getSdkContext().getUserId())) {
            message.addFlag(1);
        } else {
            message.removeFlag(1);
        }
    }

    /**
     * RecallCallback applies each returned recall command through recallMessage on the executor
     * and then posts the caller's success.
     */
    public void recallRemoteMessages(String appUid, @ChatType int chatType, List<String> messageIds, String targetId, boolean pushSelf, boolean shouldRecallReferMsg, ResultCallback<RecallMessageResult> callback) {
        this.remoteModel.recallMessages(chatType, messageIds, targetId, pushSelf, shouldRecallReferMsg, new RecallCallback(this, appUid, callback));
    }

    /**
     * With no message in the command, only the listener hears false. Otherwise the message is
     * marked recalled (8), tagged with the recall type and operator, stored, reported and
     * announced. The listener hears true before the store pass, the optional conversation refresh
     * and the recall of the messages in getReferMsgIds run.
     */
    public void recallMessage(final String ownerId, RecallMessageCommand command, ResultListener<Boolean> callback) {
        Logger.info(TAG, "recallMessage >> appUid:%s chatType:%s messageIds: %s", ownerId, command.getChatType(), command.getMsgId());

        final MessageInfo message = command.getData();
        if (message == null) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            Logger.debug(TAG, "recallMessage >> onSuccess found: %s", "" + message);
            message.setState(8);
            message.getExtensions().setRecallType(command.getRecallType());
            // The operator is written into the data only when that data parses as a JSON object;
            // other data is left unchanged.
            JSONObject extrasJson = JSON.parseObject(message.getData());
            if (extrasJson != null) {
                extrasJson.put("operator", command.getOperator());
                message.setData(extrasJson.toJSONString());
            }
            updateMessageForce(ownerId, message);

            MessageStats.reportRecall(ownerId, message);

            this.messageModule.notifyMessageRecalled(command.getRecallType(), message, command);
            if (callback != null) {
                callback.onResult(true);
            }

            this.messageStore.deleteMessagesOf(ownerId, CollectionUtils.listOf(message));

            // Either disable flag triggers a conversation refresh, and only when the registered
            // ChatApi is a ChatModule.
            if (command.getDisableLastMsg() == 1 || command.getDisableUnread() == 1) {
                ChatApi chatApi = ModuleRegistry.get(ChatApi.class);
                if (chatApi instanceof ChatModule) {
                    final ChatModule chatModule = (ChatModule) chatApi;

                    final String otherPartyId = TextUtils.equals(ownerId, message.getTargetId()) ? message.getAppUid() : message.getTargetId();
                    final List<ConversationIdentity> identityList = CollectionUtils.listOf(ConversationIdentity.obtain(message.getChatType(), otherPartyId));
                    // With both flags set, the local conversation is checked first: a status of 1
                    // skips the refresh, while any other status, an empty result or a failed
                    // lookup leads to a refresh.
                    if (command.getDisableLastMsg() == 1 && command.getDisableUnread() == 1) {
                        chatModule.conversation.listConversations(ownerId, identityList, new ResultCallback<List<ConversationInfo>>() {
                            @Override
                            public void onSuccess(List<ConversationInfo> conversationInfoList) {
                                boolean isLastMsg = false;
                                if (conversationInfoList != null && !conversationInfoList.isEmpty()) {
                                    ConversationInfo conversationInfo = conversationInfoList.get(0);
                                    isLastMsg = conversationInfo.getStatus() == 1;
                                }
                                if (isLastMsg) {
                                    return;
                                }
                                refreshConversationAfterRecall(ownerId, message, chatModule, otherPartyId);
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                refreshConversationAfterRecall(ownerId, message, chatModule, otherPartyId);
                            }
                        });
                    } else {
                        refreshConversationAfterRecall(ownerId, message, chatModule, otherPartyId);
                    }
                }
            }
            // Handled by recallReferMessages, which returns at once for a null or empty id list.
            recallReferMessages(ownerId, command.getRecallType(), command.getChatType(), command.getReferMsgIds());
        }
    }

    /**
     * Lists this one conversation with FORCE_REMOTE and applies the first result, including its
     * unread count, to the conversation module on a posted runnable. An empty result or a null
     * first entry changes nothing, and a failure is only logged.
     */
    private void refreshConversationAfterRecall(final String ownerId, final MessageInfo message, final ChatModule chatModule, final String otherPartyId) {
        chatModule.conversation.listConversations(ownerId, CollectionUtils.listOf(ConversationIdentity.obtain(message.getChatType(), otherPartyId)), FetchStrategy.FORCE_REMOTE, new ResultCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> conversationInfoList) {
                if (conversationInfoList != null && !conversationInfoList.isEmpty()) {
                    final ConversationInfo conversationInfo = conversationInfoList.get(0);
                    if (conversationInfo == null) {
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            chatModule.conversation.updateConversation(conversationInfo);
                            chatModule.conversation.updateUnreadCount(conversationInfo.getChatType(), conversationInfo.getTargetId(), conversationInfo.getUnreadCount());
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.warn(TAG, "recallMessage listConversation s = " + code + ", s1 = " + message);
            }
        });
    }

    /**
     * Looks the ids up in memory and in the store through queryMessagesByIds; a failed lookup is
     * only logged.
     */
    private void recallReferMessages(final String ownerId, @ListStatus final int recallType, final @ChatType int chatType, List<String> messageIds) {
        if (messageIds == null || messageIds.isEmpty()) {
            return;
        }
        Logger.info(TAG, "recallReferMessage >> appUid:%s chatType:%s message: %s", ownerId, chatType, messageIds);

        queryMessagesByIds(ownerId, chatType, messageIds, new ResultCallback<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> messageEntities) {
                Logger.debug(TAG, "recallReferMessage >> onSuccess found, count: %d", messageEntities.size());
                handleRecalledMessages(ownerId, recallType, messageEntities);
            }

            @Override
            public void onFailure(String code, String msg) {
                Logger.error(TAG, "recallReferMessage >> onFailure %s %s", code, msg);
            }
        });
    }

    /**
     * Each message gets flag 2. When its data is a MessageData with a source, the source is marked
     * recalled (8) and the data is reserialized so that the stored JSON carries the change. The
     * batch then goes through deleteMessagesOf, which updates cache and store, before the module
     * is told along with the recall type.
     */
    private void handleRecalledMessages(String ownerId, @ListStatus int recallType, List<MessageInfo> list) {
        if (list.isEmpty()) {
            return;
        }
        for (MessageInfo message : list) {
            // flag 2: the referenced message was recalled
            message.addFlag(2);
            Object objData = message.getDataObject();
            if (objData instanceof MessageData) {
                MessageInfo refer = ((MessageData) objData).source;
                if (refer != null) {
                    refer.setState(8);
                    message.setData(JSON.toJSONString(objData));
                }
            }
            MessageStats.reportRecallReferMessage(ownerId, message);
        }
        deleteMessagesOf(ownerId, list);
        this.messageModule.notifyMessagesPersisted(recallType, list);
    }

    /**
     * Single-message path into markMessagesRead with mode 74419726, which reaches
     * addOrUpdateMessageList with cacheForReading false.
     */
    @Override
    public void saveMessage(String appUid, MessageInfo message) {
        markMessagesRead(appUid, Collections.singletonList(message), 74419726);
    }

    /**
     * Filters and deduplicates the messages, sorts them, refreshes their state and groups them by
     * conversation key. Each group is offered to the module and then merged, on a posted runnable,
     * into the cached list for its key if one exists; conversations without a cached list do not
     * get one. Updatable messages from all groups are written to the store in one call with mode
     * i. Empty input, or input with no supported message, ends with a stats report (101 or 103).
     */
    public void addOrUpdateMessageList(final String ownerId, List<MessageInfo> list, @MessageMode final int i, final boolean cacheForReading) {
        if (list == null || list.isEmpty()) {
            Logger.error(TAG, "addOrUpdateMessageList >> list is null or empty");
            MessageStats.reportReceiveFailure(null, MessageStats.toCodeMap(101, "recv msglist is null or empty"));
            return;
        }

        // The set drops messages equal to one already seen, before sorting.
        Set<MessageInfo> validMessages = new HashSet<>();
        for (MessageInfo info : list) {
            if (isSupportedMessage(info)) {
                validMessages.add(info);
            } else {
                Logger.error(TAG, "addOrUpdateMessageList >> not support: %s", info);
                MessageStats.reportReceiveFailure(info, MessageStats.toCodeMap(102, "not support store massge"));
            }
        }
        if (validMessages.isEmpty()) {
            Logger.error(TAG, "addOrUpdateMessageList >> validMessages is empty");
            MessageStats.reportReceiveFailure(null, MessageStats.toCodeMap(103, "store msglist is null or empty"));
            return;
        }

        // Sorting before grouping keeps each conversation's group in DEFAULT_COMPARATOR order.
        List<MessageInfo> sortedMessages = new ArrayList<>(validMessages);
        if (sortedMessages.size() > 1) {
            Collections.sort(sortedMessages, MessageList.DEFAULT_COMPARATOR);
        }

        Map<String, List<MessageInfo>> conversationMessageMap = new HashMap<>();
        List<MessageInfo> updateList = new ArrayList<>();
        for (MessageInfo message : sortedMessages) {
            refreshMessageState(ownerId, message);
            List<MessageInfo> messages = conversationMessageMap.get(EntityKeys.buildKey(message));
            if (messages == null) {
                messages = new ArrayList<>();
                conversationMessageMap.put(EntityKeys.buildKey(message), messages);
            }
            messages.add(message);

            if (isUpdatable(message) && !updateList.contains(message)) {
                updateList.add(message);
            }
        }

        for (Map.Entry<String, List<MessageInfo>> entry : conversationMessageMap.entrySet()) {
            final List<MessageInfo> messageEntityList = entry.getValue();
            if (messageEntityList == null || messageEntityList.isEmpty()) {
                continue;
            }

            this.messageModule.notifyMessagesChanged(messageEntityList);
            // Checked again after the module call, because the group list itself is handed to
            // notifyMessagesChanged; a group left empty is skipped.
            if (messageEntityList.isEmpty()) {
                Logger.error(TAG, "addOrUpdateMessageList >> batch insert message, abort because messages is empty, conversationKey: %s", entry.getKey());
                continue;
            }

            // The list is looked up now, but the filter on open conversations runs later, inside
            // the posted runnable.
            final MessageList messageList = this.messageListMap.get(entry.getKey());
            if (messageList != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        List<MessageInfo> messages = new ArrayList<>();
                        for (MessageInfo messageEntity : messageEntityList) {
                            String other = TextUtils.equals(ownerId, messageEntity.getTargetId()) ? messageEntity.getAppUid() : messageEntity.getTargetId();
                            // Only messages whose conversation has a reference count entry at the
                            // time the runnable runs are merged.
                            if (MessageModel.this.messageModule.conversationRefCounts.containsKey(ConversationIdentity.obtain(messageEntity.getChatType(), other))) {
                                messages.add(messageEntity);
                            }
                        }
                        // With cacheForReading false the messages merge at once. With true they
                        // merge only while the list's status is 0; otherwise they are parked in
                        // the temp area until resetMessageList restores them.
                        if (!cacheForReading) {
                            messageList.mergeMessages(messages);
                        } else if (messageList.getStatus() == 0) {
                            messageList.mergeMessages(messages);
                        } else {
                            messageList.appendToTemp(messages);
                        }
                    }
                });
            }
        }

        // Messages with an index below -1 may have been merged into the cache above, but they are
        // not written here.
        if (!updateList.isEmpty()) {
            this.messageStore.addOrUpdateMessageListCached(ownerId, updateList, i, true, cacheForReading);
        }
    }

    /**
     * Reaches addOrUpdateMessageList with cacheForReading false, so cached lists merge the
     * messages directly whatever their status.
     */
    @Override
    public void markMessagesRead(String ownerId, List<MessageInfo> list, @MessageMode int messageMode) {
        addOrUpdateMessageList(ownerId, list, messageMode, false);
    }

    /**
     * Marks cached unread (5) messages whose index lies in [startIndex, endIndex], both ends
     * included, as read (6). With a range of 10 to 12 and unread messages indexed 9 to 13, those
     * at 10, 11 and 12 change and readCount is 3. One UPDATE notification follows when any
     * changed, and then the store gets the same range.
     */
    @Override
    public void updateMessageRecord(String ownerId, @ChatType int chatType, String targetId, int startIndex, int endIndex) {
        MessageList messageList = getOrCreateMessageList(chatType, targetId);
        int readCount = 0;
        for (MessageInfo info : messageList.getMessages()) {
            if (startIndex <= info.getIndex() && info.getIndex() <= endIndex && 5 == info.getState()) {
                info.setState(6);
                readCount++;
            }
        }

        Logger.debug(TAG, "markMessageListAsRead >> chatType: %s targetId: %s startMessageIndex: %s, messageListSize:%s readCount: %s", chatType, targetId, startIndex, messageList.size(), readCount);
        if (readCount > 0) {
            notifyMessageListChanged(messageList, messageList, MessageType.UPDATE);
        }

        messageStore.updateMessageRecord(ownerId, chatType, targetId, startIndex, endIndex);
    }

    /**
     * Looks for the message id in every cached list, scanning each from the end. The first match
     * in a list gives its data type to the incoming message before the merge, and an UPDATE is
     * posted for that list.
     */
    public void updateMessageInAllLists(String appUid, MessageInfo message, int messageMode) {
        if (message == null) {
            Logger.error(TAG, "updateMessageList >> list is null or empty");
            return;
        }

        synchronized (this.messageListMap) {
            for (Map.Entry<String, MessageList> entry : this.messageListMap.entrySet()) {
                MessageList messageList = entry.getValue();
                if (messageList == null) {
                    continue;
                }

                List<MessageInfo> list = messageList.getMessages();
                for (int i = list.size() - 1; i >= 0; i--) {
                    MessageInfo msg = list.get(i);
                    if (TextUtils.equals(message.getMessageId(), msg.getMessageId())) {
                        message.setDataType(msg.getDataType());
                        msg.merge(message, messageMode);
                        notifyMessageChanged(messageList, msg, MessageType.UPDATE);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Collects matches from the cached lists first, at most one per list, since each scan stops at
     * its first hit, and then asks the store for all ids. On success the store results are merged
     * into the memory matches; on failure the memory matches are still returned if there are any.
     * With ids x and y in the same cached list, only the later of the two comes from memory, and
     * the store has to supply the other.
     */
    @Override
    public void queryMessagesByIds(final String ownerId, final int chatType, List<String> messageIds, final ResultCallback<List<MessageInfo>> callback) {
        final MessageList messageList = new MessageList();
        Iterator<MessageList> memoryIterator = this.messageListMap.values().iterator();
        while (memoryIterator.hasNext()) {
            MessageList memoryMessageList = memoryIterator.next();
            if (memoryMessageList != null) {
                List<MessageInfo> memoryMessageListEntityList = memoryMessageList.getMessages();
                for (int i = memoryMessageListEntityList.size() - 1; i >= 0; i--) {
                    MessageInfo memoryMessage = memoryMessageListEntityList.get(i);
                    if (messageIds.contains(memoryMessage.getMessageId())) {
                        messageList.add(memoryMessage);
                        break;
                    }
                }
            }
        }

        ResultCallback<List<MessageInfo>> cb = new ResultCallback<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> messages) {
                if (messages != null) {
                    for (MessageInfo info : messages) {
                        Logger.debug(TAG, "loadMultiMessage local >> " + info);
                    }
                }
                for (MessageInfo info : messageList) {
                    Logger.debug(TAG, "loadMultiMessage memery >> " + info);
                }
                messageList.mergeMessages(messages);
                callback.onSuccess(messageList);
            }

            @Override
            public void onFailure(String code, String msg) {
                if (messageList.isEmpty()) {
                    callback.onFailure(code, msg);
                } else {
                    callback.onSuccess(messageList);
                }
            }
        };

        this.messageStore.queryMessagesByIds(ownerId, chatType, messageIds, cb);
    }

    @Override
    public void queryMessageBounds(String ownerId, int chatType, String targetId, ResultCallback<Pair<MessageInfo, MessageInfo>> resultCallback) {
        this.messageStore.queryMessageBounds(ownerId, chatType, targetId, resultCallback);
    }

    @Override
    public void queryMessageById(String appUid, String messageId, ResultCallback<MessageInfo> callback) {
        this.messageStore.queryMessageById(appUid, messageId, callback);
    }

    /**
     * A first load, meaning the caller passed no list, with at least limit cached messages is
     * answered from memory after sorting under the wrapped list's lock. Otherwise the store is
     * asked for limit messages before the cached list's first index; the results are sorted,
     * merged into the conversation's cached list, and the store is told the new neighbor pair. A
     * failed store query still returns the cached list.
     */
    @Override
    public void queryConversation(final String ownerId, @ChatType final int chatType, final String targetId, final MessageList result, final int limit, final ResultListener<MessageList> callback) {
        final boolean firstLoad = result == null;
        final MessageList finalResult = attachMessageList(chatType, targetId, result);

        // With a limit of 20, 25 cached messages skip the store, while 15 cached messages lead to
        // a store query.
        if (firstLoad && finalResult.size() >= limit) {
            post(new Runnable() {
                @Override
                public void run() {
                    synchronized (finalResult.getWrapped()) {
                        Collections.sort(finalResult, MessageList.DEFAULT_COMPARATOR);
                    }
                    postCallback(callback, finalResult);
                }
            });
        } else {
            queryMessagesBefore(ownerId, chatType, targetId, finalResult.getFirstIndex(), limit, new ResultCallback<List<MessageInfo>>() {
                @MainThread
                @Override
                public void onSuccess(List<MessageInfo> messageList) {
                    MessageList finalList = getOrCreateMessageList(chatType, targetId);
                    if (messageList != null && !messageList.isEmpty()) {
                        Collections.sort(messageList, MessageList.DEFAULT_COMPARATOR);
                        finalList.mergeMessages(messageList);
                        messageStore.notifyMessagePairChanged(ownerId, chatType, targetId, findNeighborMessages(finalList.getMessages(), null));
                    }
                    postCallback(callback, finalList);
                }

                @Override
                public void onFailure(String code, String msg) {
                    postCallback(callback, getOrCreateMessageList(chatType, targetId));
                }
            });
        }
    }

    /**
     * Makes the conversation's cache entry the list that callers work with. With no entry, the
     * caller's list, or a new one, is stored. With an entry and a different caller list, the
     * caller's list replaces the entry. Otherwise the existing entry is returned.
     */
    private MessageList attachMessageList(@ChatType int chatType, String targetId, MessageList messageList) {
        MessageList target = this.messageListMap.get(EntityKeys.buildKey(chatType, targetId));
        if (target == null) {
            if (messageList == null) {
                messageList = new MessageList(chatType, targetId);
            }
            this.messageListMap.put(EntityKeys.buildKey(chatType, targetId), messageList);
            target = messageList;
        } else if (messageList != null && messageList != target) {
            this.messageListMap.put(EntityKeys.buildKey(chatType, targetId), messageList);
            target = messageList;
        }
        return target;
    }

    /**
     * Like queryConversation, except that the memory shortcut also requires the cached list to
     * contain startIndex. The store query receives the cached first index, startIndex and limit,
     * and the cached list is returned whether or not anything was found.
     */
    @Override
    public void queryConversationInRange(final String ownerId, @ChatType final int chatType, final String targetId, final MessageList result, final int startIndex, final int limit, final ResultListener<MessageList> callback) {
        final boolean firstLoad = result == null;
        final MessageList finalResult = attachMessageList(chatType, targetId, result);

        if (firstLoad && finalResult.containsIndex(startIndex) && finalResult.size() >= limit) {
            post(new Runnable() {
                @Override
                public void run() {
                    synchronized (finalResult.getWrapped()) {
                        Collections.sort(finalResult, MessageList.DEFAULT_COMPARATOR);
                    }
                    postCallback(callback, finalResult);
                }
            });
        } else {
            queryMessagesInRange(ownerId, chatType, targetId, finalResult.getFirstIndex(), startIndex, limit, new ResultListener<List<MessageInfo>>() {
                @Override
                @MainThread
                public void onResult(List<MessageInfo> messages) {
                    MessageList list = getOrCreateMessageList(chatType, targetId);
                    if (messages != null && !messages.isEmpty()) {
                        Collections.sort(messages, MessageList.DEFAULT_COMPARATOR);
                        list.mergeMessages(messages);
                        messageStore.notifyMessagePairChanged(ownerId, chatType, targetId, findNeighborMessages(list.getMessages(), null));
                    }
                    postCallback(callback, list);
                }
            });
        }
    }

    /**
     * The page is sorted before the callback, which may be null.
     */
    public void loadRemoteMessages(@ChatType int chatType, String targetId, int startIndex, @MessageMode int rollType, String anchorMessageId, int pageSize, final ResultCallback<List<MessageInfo>> callback) {
        this.remoteModel.listAnchorMessages(chatType, targetId, startIndex, rollType, anchorMessageId, pageSize, new ResultCallback<PageResult<MessageInfo>>() {
            @Override
            public void onSuccess(PageResult<MessageInfo> result) {
                Collections.sort(result.getList(), MessageList.DEFAULT_COMPARATOR);
                if (callback != null) {
                    callback.onSuccess(result.getList());
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * A successful page is sorted, delivered to the callback on a posted runnable, and each of its
     * messages is then marked received; failures reach the callback directly.
     */
    public void listMessagesByAnchor(String ownerId, @ChatType int chatType, String targetId, @MessageMode final int rollType, long targetIndex, final boolean cacheForReading, String lastReadMsgId, long pagePosition, long pageSize, final ResultCallback<MessageRemoteModel.AnchorPageResult<MessageInfo>> callback) {
        Log.d(TAG, "listMsgByAnchor() called with: appUid = [" + ownerId + "], chatType = [" + chatType + "], targetId = [" + targetId + "], rollType = [" + rollType + "], offset = [" + targetIndex + "], lastReadMsgId = [" + lastReadMsgId + "], pagePosition = [" + pagePosition + "], pageSize = [" + pageSize + "]");

        this.remoteModel.listMsgByAnchor2(chatType, targetId, rollType, targetIndex, cacheForReading, lastReadMsgId, pagePosition, pageSize, new ResultCallback<MessageRemoteModel.AnchorPageResult<MessageInfo>>() {
            @Override
            public void onSuccess(final MessageRemoteModel.AnchorPageResult<MessageInfo> result) {
                // A page without a list is passed on as an empty one.
                if (result.getList() == null) {
                    result.setList(new ArrayList<>());
                }
                Collections.sort(result.getList(), MessageList.DEFAULT_COMPARATOR);

                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });

                for (MessageInfo message : result.getList()) {
                    message.Received();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Accepts only FORCE_LOCAL and FORCE_REMOTE; any other strategy, null included, throws
     * IllegalArgumentException. The local branch returns the store's sorted list. The remote
     * branch returns the sorted server page and then writes a copy of it to the store with mode
     * 74419726 and notify false. Both branches report timing stats and both post their failures.
     */
    public void listMessageByTarget2(String appUid, final int chatType, String targetId, String lastReadMsgId, final int rollType, final int pageSize, FetchStrategy fetchStrategy, final ResultCallback<List<MessageInfo>> callback) {
        Logger.debug(TAG, "listMessageByTarget() called with: appUid = [" + appUid + "], chatType = [" + chatType + "], targetId = [" + targetId + "], lastReadMsgId = [" + lastReadMsgId + "], rollType = [" + rollType + "], pageSize = [" + pageSize + "], fetchStrategy = [" + fetchStrategy + "]");
        if (!FetchStrategy.FORCE_LOCAL.equals(fetchStrategy) && !FetchStrategy.FORCE_REMOTE.equals(fetchStrategy)) {
            throw new IllegalArgumentException("暂时只支持 FORCE_LOCAL 和 FORCE_REMOTE");
        }

        BizLogBuilder.stat("load_from_history").put("k1", "" + chatType)
                .put("k2", "" + lastReadMsgId)
                .put("k3", "" + targetId)
                .put("k4", rollType + "," + pageSize)
                .put("k5", "start").report();
        if (FetchStrategy.FORCE_LOCAL.equals(fetchStrategy)) {
            final long startTime = System.currentTimeMillis();
            messageStore.queryConversationByUser(appUid, chatType, targetId, lastReadMsgId, rollType, pageSize, new ResultCallback<MessageList>() {
                @Override
                @MainThread
                public void onSuccess(final MessageList messageList) {
                    Logger.debug(TAG, "listMessageByTarget from local success");

                    // Sorted in place; the local success callback is invoked directly rather than
                    // posted.
                    Collections.sort(messageList, MessageList.DEFAULT_COMPARATOR);
                    if (callback != null) {
                        callback.onSuccess(messageList);
                    }
                    BizLogBuilder.stat("load_from_history_local").put("k1", "" + chatType)
                            .put("k2", "" + lastReadMsgId)
                            .put("k3", "" + targetId)
                            .put("k4", rollType + "," + pageSize)
                            .put("cost_time", System.currentTimeMillis() - startTime).report();
                }

                @Override
                @MainThread
                public void onFailure(final String code, final String message) {
                    Logger.debug(TAG, "listMessageByTarget from local fail s= " + code + ", s1 = " + message);
                    BizLogBuilder.stat("load_from_history_exception").put("k1", "" + chatType)
                            .put("k2", "" + lastReadMsgId)
                            .put("k3", "" + targetId)
                            .put("k4", rollType + "," + pageSize)
                            .put("k5", "loadMessageListFromHistory_error")
                            .report();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(code, message);
                            }
                        }
                    });
                }
            });
        } else {
            final long startTime = System.currentTimeMillis();
            getRemoteModel().loadHistoryMessages2(chatType, targetId, rollType, lastReadMsgId, pageSize, new ResultCallback<PageResult<MessageInfo>>() {
                @Override
                public void onSuccess(PageResult<MessageInfo> result) {
                    Collections.sort(result.getList(), MessageList.DEFAULT_COMPARATOR);
                    // Copied before the callback gets the page, so the store write uses its own
                    // list.
                    List<MessageInfo> list = new ArrayList<>(result.getList());
                    BizLogBuilder.stat("load_from_history_remote").put("k1", "" + chatType)
                            .put("k2", "" + lastReadMsgId)
                            .put("k3", "" + targetId)
                            .put("k4", rollType + "," + pageSize)
                            .put("cost_time", System.currentTimeMillis() - startTime).report();
                    if (callback != null) {
                        callback.onSuccess(result.getList());
                    }
                    messageStore.addOrUpdateMessageList(appUid, list, 74419726, false);
                }

                @Override
                public void onFailure(final String code, final String msg) {
                    BizLogBuilder.stat("load_from_history_exception").put("k2", "" + lastReadMsgId)
                            .put("k3", "" + targetId)
                            .put("k4", code)
                            .put("k5", "load_History_Messages_onFailure").report();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(code, msg);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Takes the conversation's cached list, creating it if missing, and firstLoad means that list
     * is empty. When the first-load shortcut holds, the list is sorted and delivered through
     * SortAndNotifyTask; otherwise a HistoryLoader runs with firstLoad as its notifyListeners
     * flag.
     */
    @Override
    public void queryConversationByUser(String appUid, int chatType, final String targetId, String lastReadMsgId, @MessageMode int rollType, int pageSize, @NonNull final ResultCallback<MessageList> callback) {
        final MessageList originMesssageList = getOrCreateMessageList(chatType, targetId);
        boolean firstLoad = originMesssageList == null || originMesssageList.isEmpty();
        final MessageList messageList = attachMessageList(chatType, targetId, originMesssageList);

        Logger.debug(TAG, "loadMessageListFromHistory >> first: %s, lastReadMsgId:%s, targetId:%s ,pageSize: %d", firstLoad, lastReadMsgId, targetId, pageSize);
        BizLogBuilder.stat("load_from_history").put("k1", "" + chatType)
                .put("k2", "" + lastReadMsgId)
                .put("k3", "" + targetId)
                .put("k4", rollType + "," + pageSize)
                .put("k5", "start").report();
        if (firstLoad && messageList.containsMessageId(lastReadMsgId) && messageList.size() >= pageSize) {
            Logger.debug(TAG, "loadMessageListFromHistory >> firstLoad && messageList.hasTargetMessageId return");
            BizLogBuilder.stat("load_from_history_exception").put("k1", "" + firstLoad)
                    .put("k2", "" + lastReadMsgId)
                    .put("k3", "" + targetId)
                    .put("k4", messageList.size() + "," + pageSize)
                    .put("k5", "firstReturn")
                    .report();
            post(new SortAndNotifyTask(this, messageList, callback));
        } else {
            final long startTime = System.currentTimeMillis();
            // run is called directly on this thread rather than posted; it starts the store or
            // server request.
            new HistoryLoader(this, chatType, targetId, pageSize, appUid, lastReadMsgId, rollType, firstLoad, startTime, messageList, callback).run();
        }
    }

    /**
     * Deprecated store-only query; the cache is not consulted.
     */
    @Override
    @Deprecated
    public void queryLatestMessages(String ownerId, int chatType, int limit, ResultCallback<List<MessageInfo>> callback) {
        this.messageStore.queryLatestMessages(ownerId, chatType, limit, callback);
    }

    /**
     * Store-only range query; the cached lists are not consulted here.
     */
    @Override
    public void queryMessagesInRange(String ownerId, @ChatType int chatType, String targetId, int startIndex, int endIndex, int status, final ResultListener<List<MessageInfo>> callback) {
        this.messageStore.queryMessagesInRange(ownerId, chatType, targetId, startIndex, endIndex, status, callback);
    }

    /**
     * Store-only query; queryConversation merges its results into the cache.
     */
    @Override
    public void queryMessagesBefore(String ownerId, @ChatType int chatType, String targetId, final int messageIndex, int limit, final ResultCallback<List<MessageInfo>> callback) {
        this.messageStore.queryMessagesBefore(ownerId, chatType, targetId, messageIndex, limit, callback);
    }

    @Override
    public void queryMessagesByUsers(String ownerId, @ChatType int chatType, String targetId, String[] users, int startSortTime, int limit, final ResultCallback<List<MessageInfo>> callback) {
        messageStore.queryMessagesByUsers(ownerId, chatType, targetId, users, startSortTime, limit, callback);
    }

    @Override
    public void queryMessagesByTypes(String ownerId, int chatType, String targetId, int startSortTime, int[] types, int startIndex, int status, @NonNull ResultCallback<List<MessageInfo>> callback) {
        messageStore.queryMessagesByTypes(ownerId, chatType, targetId, startSortTime, types, startIndex, status, callback);
    }

    @Override
    public void fetchMessages(String appUid, List<MessageInfo> list, final ResultListener<List<MessageInfo>> callback) {
        this.messageStore.fetchMessages(appUid, list, callback);
    }

    /**
     * For each cached list, every message with a listed id is paired with the neighbors computed
     * as if that one message were gone. It is then removed from the list on a posted runnable
     * while the store is told the pair, and the store delete runs last. Each pair excludes only
     * its own message, so deleting m2 and m3 from [m1, m2, m3] gives m3 a pair whose last message
     * is m2.
     */
    @Override
    public void deleteMessages(String ownerId, String... messageIds) {
        Set<String> idSet = new HashSet<>(Arrays.asList(messageIds));
        for (MessageList messageList : this.messageListMap.values()) {
            if (messageList != null) {
                List<MessageInfo> list = messageList.getMessages();
                List<Pair<MessageInfo, Pair<MessageInfo, MessageInfo>>> messageNearbyPairList = new ArrayList<>();
                Pair<MessageInfo, MessageInfo> nearbyMessages;

                for (int i = list.size() - 1; i >= 0; i--) {
                    MessageInfo message = list.get(i);
                    if (idSet.contains(message.getMessageId())) {
                        nearbyMessages = findNeighborMessages(list, message);
                        messageNearbyPairList.add(new Pair<>(message, nearbyMessages));
                    }
                }

                for (Pair<MessageInfo, Pair<MessageInfo, MessageInfo>> messagePair : messageNearbyPairList) {
                    notifyMessageChanged(messageList, messagePair.first, MessageType.REMOVE);
                    this.messageStore.notifyMessagePairAdded(ownerId, messagePair.first, messagePair.second);
                }
            }
        }
        this.messageStore.deleteMessages(ownerId, messageIds);
    }

    /**
     * Scans from the end for the last message that is supported, not recalled (8) and not the
     * ignored one, and separately for the last such message with flag bit 1 set. For [a with flag
     * 1, b, c recalled] the result is (b, a); a null side means no message qualified.
     */
    public Pair<MessageInfo, MessageInfo> findNeighborMessages(List<MessageInfo> list, MessageInfo ignored) {
        MessageInfo lastMessage = null, lastAtMeMessage = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            MessageInfo message = list.get(i);
            if (message.getState() == 8 || message.equals(ignored) || !isSupportedMessage(message)) {
                continue;
            }
            lastMessage = message;
            break;
        }
        for (int j = list.size() - 1; j >= 0; j--) {
            MessageInfo message = list.get(j);
            if (message.getState() == 8 ||
                    (message.getFlags() & 1) != 1
                    || message.equals(ignored) || !isSupportedMessage(message)) {
                continue;
            }
            lastAtMeMessage = message;
            break;
        }
        return new Pair<>(lastMessage, lastAtMeMessage);
    }

    /**
     * Forwards to the remote getMsgCount; nothing is written locally.
     */
    @Override
    public void insertMessage(MessageInfo message, final ResultCallback<Long> callback) {
        this.remoteModel.getMsgCount(message, callback);
    }

    /**
     * Server query through listAtMessages, with no cache or store involvement.
     */
    @Override
    public void queryMessagesSince(String userId, long timestamp, final ResultCallback<List<MessageInfo>> callback) {
        this.remoteModel.listAtMessages(userId, timestamp, callback);
    }

    /**
     * Mirror of recallMessageToUser using addMessageAttribute; null callbacks are tolerated.
     */
    @Override
    public void sendMessageToUser(@NonNull String type, @NonNull MessageInfo message, boolean ban, @NonNull String token, @Nullable String lang, @Nullable String accessToken, final ResultCallback<String> callback) {
        this.remoteModel.addMessageAttribute(type, message, ban, token, lang, accessToken, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * A null message posts nothing. ADD and UPDATE both merge the single message into the list,
     * REMOVE removes it, and any other type does nothing.
     */
    private void notifyMessageChanged(final MessageList messageList, final MessageInfo message, final @MessageType int type) {
        if (message == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // 1: add, 2: remove, 3: update
                switch (type) {
                    case MessageType.ADD:
                        Logger.error(TAG, "notifyMessageListChanged >> ADD message: %s", message);
                        messageList.mergeMessages(Collections.singletonList(message));
                        break;
                    case MessageType.REMOVE:
                        Logger.error(TAG, "notifyMessageListChanged >> REMOVE message: %s", message);
                        messageList.remove(message);
                        break;
                    case MessageType.UPDATE:
                        Logger.error(TAG, "notifyMessageListChanged >> UPDATE message: %s", message);
                        messageList.mergeMessages(Collections.singletonList(message));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A null or empty list posts nothing. UPDATE only signals a change, for callers that have
     * already edited the messages in place; REMOVE with the list itself as argument empties it.
     */
    private void notifyMessageListChanged(final MessageList messageList, final List<MessageInfo> list, final @MessageType int type) {
        if (list == null || list.isEmpty()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case MessageType.ADD:
                        Logger.error(TAG, "notifyMessageListChanged >> BATCH ADD message, count: %s", list.size());
                        messageList.appendMessages(list);
                        break;
                    case MessageType.REMOVE:
                        Logger.error(TAG, "notifyMessageListChanged >> BATCH REMOVE message, count: %s", list.size());
                        messageList.removeAll(list);
                        break;
                    case MessageType.UPDATE:
                        Logger.error(TAG, "notifyMessageListChanged >> BATCH UPDATE message, count: %s", list.size());
                        messageList.notifyChanged();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reports the context's code and message as a failure on a posted runnable; a null callback is
     * skipped.
     */
    private void notifySendResult(final SendCallback2 callback, final MessageInfo message, final ConversationContext context) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(message, context.getCode(), context.getMessage());
                }
            }
        });
    }

    /**
     * Delivery goes through post, and a null listener is skipped.
     */
    private <T> void postCallback(final ResultListener<T> callback, final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Attaches a listener to the store; dispatchUpdateRequest detaches it.
     */
    public void dispatchRequest(MessageListener messageListener) {
        this.messageStore.addListener(messageListener);
    }

    /**
     * Server lookup through getForbidAccessInfo; the result is passed on untouched.
     */
    public void loadMessageStatus(String chatId, int conversationType, ResultCallback<ForbidAccessResponse> callback) {
        this.remoteModel.getForbidAccessInfo(chatId, conversationType, callback);
    }

    /**
     * Loads one history page: from the store first, unless the conversation is watched, then from
     * the server, merging both into cachedList. The caller hears success through mergeAndNotify
     * while firstLoad is set: after the local page when notifyListeners is true and the store
     * returned a list, and otherwise after the server reply. A server failure posts onFailure,
     * even when the local page has already reached the callback.
     */
    class HistoryLoader implements Runnable {
        /**
         * For a null or empty list the anchor is the caller's lastReadMsgId; for a non-empty one
         * it is the first cached id when rollType is 2 and the last one otherwise. The callback is
         * registered in pendingRequests before the request is sent, so the reply finds its entry.
         */
        void requestFromServer(MessageList cached, int pageSize) {
            String lastReadMsgId = HistoryLoader.this.lastReadMsgId;
            if (cached == null || cached.isEmpty()) {
                Logger.debug(outer.TAG, "loadMessageListFromHistory >> requestFromServer %s,null,%d", HistoryLoader.this.lastReadMsgId, pageSize);
            } else {
                lastReadMsgId = rollType == 2 ? cached.getFirstMessageId() : cached.getLastMessageId();
                Logger.debug(outer.TAG, "loadMessageListFromHistory >> requestFromServer %s,%d,%d", HistoryLoader.this.lastReadMsgId, cached.size(), pageSize);
            }
            String key = EntityKeys.buildKey(chatType, targetId);
            RemoteLoadCallback loadCallback = new RemoteLoadCallback(this, key, pageSize, cached);
            synchronized (outer.pendingRequests) {
                if (!outer.pendingRequests.containsKey(key)) {
                    outer.pendingRequests.put(key, new HashSet<ResultCallback>());
                }
                outer.pendingRequests.get(key).add(loadCallback);
            }

            outer.getRemoteModel().loadHistoryMessages2(chatType, targetId, rollType, lastReadMsgId, pageSize, loadCallback);
        }

        /**
         * Joins the non-empty lists, sorts and merges them into res, and tells the store the new
         * neighbor pair. The callback is posted only when shouldCacheForReading is true, even if
         * nothing was merged.
         */
        void mergeAndNotify(MessageList res, List<? extends List<MessageInfo>> mergingLists, boolean shouldCacheForReading) {
            List<MessageInfo> messages = new ArrayList<>();

            if (mergingLists != null && mergingLists.size() > 0) {
                for (List<MessageInfo> l : mergingLists) {
                    if (l != null && !l.isEmpty()) {
                        messages.addAll(l);
                    }
                }
            }
            if (!messages.isEmpty()) {
                Collections.sort(messages, MessageList.DEFAULT_COMPARATOR);
                res.mergeMessages(messages);
                outer.messageStore.notifyMessagePairChanged(appUid, chatType, targetId, outer.findNeighborMessages(res.getMessages(), null));
            }

            if (shouldCacheForReading) {
                outer.post(new NotifyBusinessTask(this, res));
            }
        }

        /**
         * Starts true whatever the caller passed; LocalLoadCallback clears it after delivering the
         * local page, so the server reply merges without a second callback.
         */
        boolean firstLoad;
        final MessageModel outer;
        final MessageList cachedList;
        final String appUid;
        final long startTime;
        final int rollType;
        final ResultCallback<MessageList> callback;
        final int chatType;
        final String targetId;
        /**
         * Holds the caller's first-load flag; it gates the merging of the local page and the
         * markMessagesRead call on the server page.
         */
        final boolean notifyListeners;
        final String lastReadMsgId;
        final int pageSize;

        HistoryLoader(MessageModel messageModel, int chatType, String targetId, int pageSize, String appUid, String lastReadMsgId, int rollType, boolean first, long startTime, MessageList cachedList, ResultCallback<MessageList> callback) {
            this.outer = messageModel;
            this.chatType = chatType;
            this.targetId = targetId;
            this.pageSize = pageSize;
            this.appUid = appUid;
            this.lastReadMsgId = lastReadMsgId;
            this.rollType = rollType;
            this.notifyListeners = first;
            this.startTime = startTime;
            this.cachedList = cachedList;
            this.callback = callback;
            this.firstLoad = true;
        }

        @Override
        public void run() {
            // Watched conversations skip the store read and go to the server with an empty list.
            if (outer.joinWatchingConversations.contains(EntityKeys.buildKey(this.chatType, this.targetId))) {
                requestFromServer(new MessageList(this.chatType, this.targetId), this.pageSize);
                {
                    Logger.debug(outer.TAG, "loadMessageListFromHistory >> mJoinWatchingConversations contains %s", targetId);

                    return;
                }
            }

            Logger.debug(outer.TAG, "loadMessageListFromHistory start");
            this.outer.messageStore.queryConversationByUser(this.appUid, this.chatType, this.targetId, this.lastReadMsgId, this.rollType, this.pageSize, new LocalLoadCallback(this));
        }

        /**
         * Merges the local page into the conversation's cached list only when notifyListeners is
         * set; either way the server is asked next, with an empty list.
         */
        class LocalLoadCallback implements ResultCallback<MessageList> {
            public LocalLoadCallback(HistoryLoader historyLoader) {
                this.loader = historyLoader;
            }

            final HistoryLoader loader;

            @Override
            @MainThread
            public void onSuccess(MessageList messageEntityList) {
                Logger.debug(loader.outer.TAG, "loadMessageListFromHistory from local success");
                // The conversation's current cache entry, which at the start of the load is
                // cachedList.
                MessageList finalList = loader.outer.getOrCreateMessageList(loader.chatType, loader.targetId);
                int size = messageEntityList != null ? messageEntityList.size() : -1;
                if (loader.notifyListeners && messageEntityList != null) {
                    Logger.debug(loader.outer.TAG, "loadMessageListFromHistory local >> callback %d", messageEntityList.size());
                    loader.mergeAndNotify(finalList, Arrays.asList(messageEntityList), loader.firstLoad);
                    loader.firstLoad = false;
                }
                BizLogBuilder.stat("load_from_history_local").put("k1", "" + loader.chatType)
                        .put("k2", "" + loader.lastReadMsgId)
                        .put("k3", "" + loader.targetId)
                        .put("k4", loader.rollType + "," + loader.pageSize)
                        .put("cost_time", System.currentTimeMillis() - loader.startTime).report();
                /** 服务端拉取 */
                loader.requestFromServer(new MessageList(), loader.pageSize);
            }

            /**
             * A failed store read still asks the server, passing null as the list.
             */
            @Override
            @MainThread
            public void onFailure(final String code, final String msg) {
                Logger.debug(loader.outer.TAG, "loadMessageListFromHistory from local fail s= " + code + ", s1 = " + msg);

                BizLogBuilder.stat("load_from_history_exception").put("k1", "" + loader.chatType)
                        .put("k2", "" + loader.lastReadMsgId)
                        .put("k3", "" + loader.targetId)
                        .put("k4", loader.rollType + "," + loader.pageSize)
                        .put("k5", "loadMessageListFromHistory_error")
                        .report();
                loader.requestFromServer(null, loader.pageSize);
            }
        }

        /**
         * Delivers the merged list to the caller's onSuccess; mergeAndNotify posts it.
         */
        class NotifyBusinessTask implements Runnable {
            final MessageList msgList;
            final HistoryLoader loader;

            NotifyBusinessTask(HistoryLoader historyLoader, MessageList messageList) {
                this.loader = historyLoader;
                this.msgList = messageList;
            }

            @Override
            public void run() {
                Logger.debug(this.loader.outer.TAG, "loadMessageListFromHistory notify business");
                if (loader.callback != null) {
                    loader.callback.onSuccess(msgList);
                }
            }
        }

        /**
         * Handles the server page for one registered request; requestSize and cached are the
         * values requestFromServer used.
         */
        class RemoteLoadCallback implements ResultCallback<PageResult<MessageInfo>> {
            final HistoryLoader loader;
            final int requestSize;
            final MessageList cached;
            final String key;

            RemoteLoadCallback(HistoryLoader historyLoader, String key, int requestSize, MessageList cached) {
                this.loader = historyLoader;
                this.key = key;
                this.requestSize = requestSize;
                this.cached = cached;
            }

            @Override
            public void onSuccess(PageResult<MessageInfo> result) {
                // The reply is stale when the key is gone or this callback is no longer in its
                // set, as after clearConversation(ConversationIdentity); the callback removes
                // itself either way.
                boolean shouldStop;
                synchronized (loader.outer.pendingRequests) {
                    if (!loader.outer.pendingRequests.containsKey(key) || !loader.outer.pendingRequests.get(key).contains(this)) {
                        shouldStop = true;
                    } else {
                        shouldStop = false;
                    }
                    if (loader.outer.pendingRequests.containsKey(key)) {
                        loader.outer.pendingRequests.get(key).remove(this);
                    }
                }
                if (shouldStop) {
                    // A stale reply merges nothing, but still delivers cachedList to the caller
                    // when firstLoad is set.
                    loader.mergeAndNotify(loader.cachedList, null, loader.firstLoad);
                    Logger.debug(loader.outer.TAG, "loadMessageListFromHistory stop load");
                } else {
                    Logger.debug(loader.outer.TAG, "loadMessageListFromHistory from remote success");

                    // A short page resets cachedList's status: with rollType 2 and a requestSize
                    // of 20, a null, empty or 12-message page sets status 0, which lets later
                    // cacheForReading merges go straight into the list.
                    if (!((result.getList() != null) && !result.getList().isEmpty() && result.getList().size() >= this.requestSize) && loader.rollType == 2 && this.requestSize > 0) {
                        loader.cachedList.setStatus(0);
                    }

                    // The page is saved through markMessagesRead only when notifyListeners is set
                    // and the page has messages.
                    if (!loader.notifyListeners || result.getList() == null || result.getList().isEmpty()) {
                    } else {
                        loader.outer.markMessagesRead(loader.appUid, result.getList(), 74419726);
                    }

                    BizLogBuilder.stat("load_from_history_remote").put("k1", "" + loader.chatType)
                            .put("k2", "" + loader.lastReadMsgId)
                            .put("k3", "" + loader.targetId)
                            .put("k4", loader.rollType + "," + this.requestSize)
                            .put("cost_time", System.currentTimeMillis() - loader.startTime).report();

                    if (result.getList() != null) {
                        for (MessageInfo msg : result.getList()) {
                            msg.Received();
                        }
                    }

                    // The earlier cached list and the server page are merged together into
                    // cachedList.
                    loader.mergeAndNotify(loader.cachedList, Arrays.asList(cached, result.getList()), loader.firstLoad);
                }
            }

            /**
             * Posts the server error to the caller after logging and reporting it.
             */
            @Override
            public void onFailure(final String errorCode, final String errorMessage) {
                Logger.debug(loader.outer.TAG, "loadMessageListFromHistory remote fail s= " + errorCode + ", s1 = " + errorMessage);

                BizLogBuilder.stat("load_from_history_exception").put("k1", "" + loader.notifyListeners)
                        .put("k2", "" + loader.lastReadMsgId)
                        .put("k3", "" + loader.targetId)
                        .put("k4", errorCode)
                        .put("k5", "load_History_Messages_onFailure")
                        .report();
                loader.outer.post(new RemoteLoadFailTask(this, errorCode, errorMessage));
            }

            /**
             * Delivers the server error to the loader's caller, if it has one.
             */
            class RemoteLoadFailTask implements Runnable {
                final RemoteLoadCallback callback;
                final String errorCode;
                final String errorMessage;

                RemoteLoadFailTask(RemoteLoadCallback remoteLoadCallback, String errorCode, String errorMessage) {
                    this.callback = remoteLoadCallback;
                    this.errorCode = errorCode;
                    this.errorMessage = errorMessage;
                }

                @Override
                public void run() {
                    if (this.callback.loader.callback != null) {
                        this.callback.loader.callback.onFailure(this.errorCode, this.errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Takes two hops: it sorts under the wrapped list's lock on one posted run, and then a second
     * post delivers the list to onSuccess.
     */
    class SortAndNotifyTask implements Runnable {
        final MessageList list;
        final ResultCallback<MessageList> callback;
        final MessageModel outer;

        SortAndNotifyTask(MessageModel messageModel, MessageList list, ResultCallback<MessageList> callback) {
            this.outer = messageModel;
            this.list = list;
            this.callback = callback;
        }

        class NotifyLoadSuccessTask implements Runnable {
            final SortAndNotifyTask task;

            NotifyLoadSuccessTask(SortAndNotifyTask sortAndNotifyTask) {
                this.task = sortAndNotifyTask;
            }

            @Override
            public void run() {
                if (this.task.callback != null) {
                    this.task.callback.onSuccess(this.task.list);
                }
            }
        }

        @Override
        public void run() {
            synchronized (list.getWrapped()) {
                Collections.sort(this.list, MessageList.DEFAULT_COMPARATOR);
            }
            this.outer.post(new NotifyLoadSuccessTask(this));
        }
    }

    /**
     * Success work moves to the executor, where each returned command goes through recallMessage
     * with no listener, and the caller's success is posted afterwards; failures are logged and
     * posted.
     */
    class RecallCallback implements ResultCallback<RecallMessageResult> {
        final String appUid;
        final ResultCallback<RecallMessageResult> callback;
        final MessageModel outer;

        RecallCallback(MessageModel messageModel, String appUid, ResultCallback<RecallMessageResult> callback) {
            this.outer = messageModel;
            this.appUid = appUid;
            this.callback = callback;
        }

        public void onSuccess(RecallMessageResult recallMessageResult) {
            this.outer.getThreadExecutor().execute(new RecallResultTask(this, recallMessageResult));
        }

        class RecallDoneTask implements Runnable {
            final RecallResultTask task;

            RecallDoneTask(RecallResultTask resultTask) {
                this.task = resultTask;
            }

            @Override
            public void run() {
                if (this.task.callback.callback != null) {
                    this.task.callback.callback.onSuccess(this.task.result);
                }
            }
        }

        class RecallResultTask implements Runnable {
            final RecallCallback callback;
            final RecallMessageResult result;

            RecallResultTask(RecallCallback recallCallback, RecallMessageResult result) {
                this.callback = recallCallback;
                this.result = result;
            }

            /**
             * A null command list goes straight to the posted success.
             */
            @Override
            public void run() {
                List<RecallMessageCommand> list = this.result.list;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        this.callback.outer.recallMessage(this.callback.appUid, (RecallMessageCommand) it.next(), null);
                    }
                }
                this.callback.outer.post(new RecallDoneTask(this));
            }
        }

        public void onFailure(final String code, final String errMsg) {
            Logger.error(this.outer.TAG, "recallMessage >> onFailure %s %s", code, errMsg);
            this.outer.post(new RecallFailTask(this, code, errMsg));
        }

        class RecallFailTask implements Runnable {
            final RecallCallback callback;
            final String errorCode;
            final String errorMessage;

            RecallFailTask(RecallCallback recallCallback, String code, String errMsg) {
                this.callback = recallCallback;
                this.errorCode = code;
                this.errorMessage = errMsg;
            }

            @Override
            public void run() {
                if (this.callback.callback != null) {
                    this.callback.callback.onFailure(this.errorCode, this.errorMessage);
                }
            }
        }
    }

    /**
     * Continuation for a send preprocessor. onFinish saves the message again on the executor, so
     * whatever state the preprocessor left it in is stored, and then dispatches it. onAbandon
     * feeds a code 3 result through handleMessageSendResult, which settles the pending entry and
     * the callback.
     */
    class SendPreProcessCallback extends SendCallback.PreProcessCallback {
        final MessageModel outer;
        final MessageInfo message;
        final String appUid;

        SendPreProcessCallback(MessageModel messageModel, MessageInfo messageInfo, String appUid) {
            this.outer = messageModel;
            this.message = messageInfo;
            this.appUid = appUid;
        }

        class SendAbandonTask implements Runnable {
            final SendPreProcessCallback task;

            SendAbandonTask(SendPreProcessCallback sendPreProcessCallback) {
                this.task = sendPreProcessCallback;
            }

            @Override
            public void run() {
                this.task.outer.handleMessageSendResult(this.task.outer.messageSender.buildResult(this.task.message.getTraceId(), 3, "msg preProcess fail"));
            }
        }

        @Override
        public void onAbandon() {
            Logger.info(this.outer.TAG, "sendMessage >> preProcessMessage abandon: %s", this.message);
            this.outer.getThreadExecutor().execute(new SendAbandonTask(this));
        }

        class SendProceedTask implements Runnable {
            final SendPreProcessCallback task;

            SendProceedTask(SendPreProcessCallback sendPreProcessCallback) {
                this.task = sendPreProcessCallback;
            }

            @Override
            public void run() {
                this.task.outer.saveMessage(this.task.appUid, this.task.message);
                this.task.outer.dispatchOutgoingMessage(this.task.appUid, this.task.message);
            }
        }

        @Override
        public void onFinish() {
            Logger.info(this.outer.TAG, "sendMessage >> preProcessMessage finish: %s", this.message);
            this.outer.getThreadExecutor().execute(new SendProceedTask(this));
        }
    }

    /**
     * Continuation for saveMessageWithCallback: onFinish saves the message on the executor, while
     * onAbandon only logs and leaves the message unsaved.
     */
    class PersistPreProcessCallback extends SendCallback.PreProcessCallback {
        final MessageModel outer;
        final MessageInfo message;
        final String appUid;

        PersistPreProcessCallback(MessageModel messageModel, MessageInfo
                messageInfo, String appUid) {
            this.outer = messageModel;
            this.message = messageInfo;
            this.appUid = appUid;
        }

        @Override
        public void onAbandon() {
            Logger.info(this.outer.TAG, "persistMessage >> preProcessMessage abandon: %s", this.message);
        }

        class PersistNotifyTask implements Runnable {
            final PersistPreProcessCallback task;

            PersistNotifyTask(PersistPreProcessCallback persistPreProcessCallback) {
                this.task = persistPreProcessCallback;
            }

            @Override
            public void run() {
                this.task.outer.saveMessage(this.task.appUid, this.task.message);
            }
        }

        @Override
        public void onFinish() {
            Logger.info(this.outer.TAG, "persistMessage >> preProcessMessage finish: %s", this.message);
            this.outer.getThreadExecutor().execute(new PersistNotifyTask(this));
        }
    }
}
