/*
 * Acts as the chat SDK's message module. Sending, recall, query, paging and persistence calls are
 * forwarded to a MessageFacade, and message events are fanned out to registered
 * MessageEventListener instances. onCreate must run first: it builds the offline syncer, the
 * facade and the command dispatcher, and hooks channel status and error listeners that refetch the
 * current conversation and then pull offline commands. onStart raises loadingOfflineMessages, so
 * pushed messages collect in pendingMessages until onReceiveOfflineMessages sees the last offline
 * page and stores them after that batch. Per-conversation reference counts decide when a
 * conversation's cached messages are cleared from the facade.
 */
package cn.gardero.im.core.message;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.sdk.ImConfig;
import lib.im.base.sdk.packet.Command;
import sdk.lib.im.base.command.CommandBus;
import im.sdk.config.ModuleInfo;
import im.sdk.log.Logger;
import im.sdk.module.ModuleRegistry;
import app.chat.BaseModule;
import sdk.lib.im.chat.listener.ConversationStateListener;
import app.im.kit.chat.callback.MessageEventListener;
import im.kit.sdk.chat.result.ResultListener;
import app.im.kit.chat.callback.SendCallback;
import app.im.kit.chat.callback.SendCallback2;
import lib.im.sdk.chat.sender.ConversationContext;
import sdk.lib.im.chat.sync.OfflineSyncer;
import sdk.lib.im.chat.sync.impl.DefaultOfflineSyncer;
import common.util.CollectionUtils;
import cn.gardero.netadapter.HttpClient;
import im.kit.callback.ResultCallback;
import cn.gardero.netadapter.ApiRequest;
import cn.gardero.im.channel.ChannelProvider;
import cn.gardero.im.channel.ChannelStatus;
import cn.gardero.im.channel.ErrorListener;
import cn.gardero.im.channel.StatusListener;
import cn.gardero.im.channel.exception.ChannelException;
import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.im.core.conversation.ConversationListener;
import cn.gardero.im.core.conversation.MergeMode;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.ListStatus;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.command.RecallMessageCommand;
import cn.gardero.im.core.entity.message.forbidaccess.ForbidAccessResponse;
import cn.gardero.im.core.entity.message.recall.RecallMessageResult;
import cn.gardero.im.core.entity.message.topic.TopicMessageDetail;
import cn.gardero.im.core.message.model.MessageRemoteModel;
import cn.gardero.im.core.message.model.OfflineCommand;
import cn.gardero.im.core.strategy.FetchStrategy;
import cn.gardero.netadapter.protocal.model.PageResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Serves as MessageApi for callers, as ConversationListener relaying conversation changes to the
 * facade, and as OfflineSyncer.SyncListener receiving sync results; most public methods resolve
 * the current user through getSdkContext() and delegate.
 */
public class MessageModule extends BaseModule implements MessageApi, ConversationListener, OfflineSyncer.SyncListener, ConversationStateListener {
    private static final String TAG = "ChatModule#MessageModule";
    /**
     * Performs all storage, network and query work; it stays null until onCreate assigns it, so
     * any delegating method called earlier throws a NullPointerException.
     */
    private MessageFacade messageRepository;
    /**
     * Copy-on-write so listeners can be added or removed while a notify loop iterates, without a
     * ConcurrentModificationException; adding the same listener twice keeps one entry.
     */
    private Set<MessageEventListener> messageListeners = new CopyOnWriteArraySet<>();
    /**
     * Wall-clock millis of the first effective onStart; zero until then.
     */
    private long startTime = 0;
    /**
     * True from onStart until the last offline page arrives; volatile so reads outside the
     * synchronized receive methods see the latest value.
     */
    private volatile boolean loadingOfflineMessages;
    /**
     * Only written through setLastSequence and returned unchanged by getLastSequence; nothing else
     * in this class updates it.
     */
    private long lastSequence = 0;
    private OfflineSyncer offlineSyncer;
    private MessageCommandDispatcher commandHandler;
    /**
     * Holder count per conversation; every access in this class synchronizes on the map itself
     * because HashMap has no thread safety of its own.
     */
    public final Map<ConversationIdentity, Integer> conversationRefCounts = new HashMap<>();
    /**
     * Pushes received while offline loading is active; they are kept here so they are handed on
     * after the offline messages rather than ahead of them.
     */
    private List<MessageInfo> pendingMessages = new CopyOnWriteArrayList<MessageInfo>();

    /**
     * Together with targetId, selects the conversation whose history refreshCurrentConversation
     * refetches; a zero type or empty target skips that refetch.
     */
    @ChatType
    private int chatType;

    @Nullable
    private String targetId;

    public MessageModule(ImConfig config) {
        super(config);
    }

    /**
     * Runs on reconnect or channel error 598. If a conversation is selected, its history is
     * refetched first and offline commands are fetched from both the success and failure
     * callbacks, so commands are dispatched only after the history request has finished either
     * way; otherwise commands are fetched at once.
     */
    private void refreshCurrentConversation() {
        if (chatType != 0 && !TextUtils.isEmpty(targetId)) {
            messageRepository.fetchHistoryAfterReconnect(getSdkContext().getUserId(), chatType, targetId, new ResultCallback<MessageList>() {
                @Override
                public void onSuccess(MessageList result) {
                    fetchOfflineCommands(getSdkContext().getUserId());
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    fetchOfflineCommands(getSdkContext().getUserId());
                }
            });
        } else {
            fetchOfflineCommands(getSdkContext().getUserId());
        }
    }

    /**
     * Collects offline commands page by page into one list and replays each as a push through
     * ChannelProvider once the last page is reached. While a page reports more, the same callback
     * object is passed to a new request, so every page appends to the same list.
     */
    public void fetchOfflineCommands(final String userId) {
        // Shared by all page callbacks of this call; the copy-on-write list tolerates appends from
        // whichever thread the HTTP client calls back on.
        final List<OfflineCommand> offlineCommands = new CopyOnWriteArrayList<>();
        HttpClient.getInstance().execute(new ApiRequest("cs/app/imMsg.listOfflineCmd")
                        .withParams(ModuleInfo.DEFAULT_PARAMS),
                new ResultCallback<PageResult<OfflineCommand>>() {
                    @Override
                    public void onSuccess(PageResult<OfflineCommand> result) {
                        if (result.getList() != null) {
                            offlineCommands.addAll(result.getList());
                        }
                        // A missing page descriptor counts as the last page: a single response
                        // with 3 commands and no page info dispatches those 3 immediately.
                        if (result.getPage() == null || !result.getPage().hasNext()) {
                            dispatch(offlineCommands);
                        } else {
                            // Passing this callback again makes the next page's commands land in
                            // the same offlineCommands list.
                            HttpClient.getInstance().execute(new ApiRequest("cs/app/imMsg.listOfflineCmd")
                                            .withParams(ModuleInfo.DEFAULT_PARAMS),
                                    this);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // Partial results survive a failed page: if page one brought 5 commands
                        // and page two fails, those 5 are still dispatched; a failure on the first
                        // page dispatches nothing.
                        if (!offlineCommands.isEmpty()) {
                            dispatch(offlineCommands);
                        }
                    }

                    private void dispatch(List<OfflineCommand> offlineCommands) {
                        for (OfflineCommand offlineCommand : offlineCommands) {
                            // The stored id, type and payload are rebuilt into a Command with a
                            // null first argument so they can enter the same push path as live
                            // commands.
                            Command command = new Command(null, offlineCommand.messageId, offlineCommand.dataType, offlineCommand.data);
                            // Reading the data may throw while decoding; the catch only changes
                            // the log line, so a bad payload is still reported and dispatched.
                            try {
                                Logger.info(TAG, "fetchOfflineCommands >> data: %s", command.getData());
                            } catch (Exception e) {
                                Logger.info(TAG, "fetchOfflineCommands >> data: UTF8 decode error");
                            }
                            // k1 is set to offline so these replays can be told apart from live
                            // command receipts in statistics.
                            BizLogBuilder.stat("receive_command")
                                    .put("trace_id", command.getTraceId())
                                    .put("guid", command.getGuid())
                                    .put("data_type", command.getDataType()).put("k1", "offline")
                                    .report();
                            ModuleRegistry.get(ChannelProvider.class).dispatchPush(command);
                        }
                    }
                });
    }

    /**
     * 增加会话引用计数
     */
    public void addConversationRef(ConversationIdentity conversationIdentity) {
        // A missing key starts from 0, so the first call stores 1 and a second stores 2. The
        // stored key is ConversationIdentity.obtain of the argument while the lookup uses the
        // argument itself, so both must compare equal for counts to accumulate.
        synchronized (conversationRefCounts) {
            conversationRefCounts.put(ConversationIdentity.obtain(conversationIdentity), CollectionUtils.getOrDefault(conversationRefCounts, conversationIdentity, 0) + 1);
        }
    }

    /**
     * 释放会话引用, 引用计数为 0 时清理会话消息缓存
     *
     * @see #addConversationRef(ConversationIdentity)
     */
    public void releaseConversation(ConversationIdentity conversationIdentity) {
        // Reading, decrementing and writing back happen under one lock so a concurrent
        // addConversationRef cannot interleave and lose an update.
        synchronized (conversationRefCounts) {
            // Releasing an identity that was never added, or that already reached zero and was
            // removed, changes nothing.
            if (conversationRefCounts.containsKey(conversationIdentity)) {
                int refCount = conversationRefCounts.get(conversationIdentity);
                refCount -= 1;
                // Example: after two adds the count is 2; the first release stores 1, the second
                // reaches 0, drops the key and has the facade clear that conversation.
                if (refCount == 0) {
                    conversationRefCounts.remove(conversationIdentity);
                    messageRepository.clearConversation(conversationIdentity);
                } else {
                    conversationRefCounts.put(conversationIdentity, refCount);
                }
            }
        }
    }

    public void notifyMessagesChanged(List<MessageInfo> changedMessages) {
        // Null or empty lists are dropped before any listener runs, so listeners never see an
        // empty change set.
        if (changedMessages == null || changedMessages.isEmpty()) {
            return;
        }
        if (messageListeners != null && messageListeners.size() > 0) {
            for (MessageEventListener messageListener : messageListeners) {
                messageListener.onMessagesChanged(changedMessages);
            }
        }
    }

    /**
     * 某批消息已经发送成功
     */
    @Override
    public void markMessagesSent(@NonNull List<MessageInfo> finishedList) {
        final String userId = getSdkContext().getUserId();
        messageRepository.removeMessagesFrom(userId, finishedList);
    }

    /**
     * 某批消息发送失败
     */
    @Override
    public void markMessagesFailed(@NonNull List<MessageInfo> failedList) {
        // Despite @NonNull, null and empty input are checked; they are only logged, and the caller
        // gets no error back.
        if (failedList == null || failedList.size() == 0) {
            Logger.error(TAG, "updateMessageListState >> 'infoList' is null or empty.");
            return;
        }
        Logger.info(TAG, "update message list flag: %s", failedList);
        // Mask 512 is the same value getMergeMask returns for MergeMode.STATE.
        messageRepository.updateMessagesStatus(getSdkContext().getUserId(), failedList, 512);
    }

    public void notifyMessagesPersisted(@ListStatus int persistStatus, List<MessageInfo> messages) {
        // The status value is forwarded unchanged to every listener; null or empty message lists
        // produce no event.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        if (messageListeners != null && messageListeners.size() > 0) {
            for (MessageEventListener messageListener : messageListeners) {
                messageListener.onMessagesPersisted(persistStatus, messages);
            }
        }
    }

    /**
     * Answers true as soon as one listener claims the message, so later listeners are not asked; a
     * null message or no listeners gives false.
     */
    public boolean isMessageHandled(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return false;
        }
        if (messageListeners != null && messageListeners.size() > 0) {
            for (MessageEventListener messageListener : messageListeners) {
                if (messageListener.isMessageHandled(messageInfo)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same any-of rule as isMessageHandled but for a whole list; a null or empty list is never
     * reported as handled.
     */
    public boolean isMessageListHandled(List<MessageInfo> messageInfoList) {
        if (messageInfoList == null || messageInfoList.size() <= 0) {
            return false;
        }
        if (messageListeners != null && messageListeners.size() > 0) {
            for (MessageEventListener messageListener : messageListeners) {
                if (messageListener.isMessageListHandled(messageInfoList)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * One listener reporting the message as blocked is enough; with no listeners nothing is ever
     * blocked.
     */
    public boolean isMessageBlocked(MessageInfo message) {
        if (message == null) {
            return false;
        }
        if (messageListeners != null && messageListeners.size() > 0) {
            for (MessageEventListener messageListener : messageListeners) {
                if (messageListener.isMessageBlocked(message)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void notifyMessageReceived(MessageInfo message) {
        // A null message produces no callback.
        if (message == null) {
            return;
        }

        if (messageListeners != null && messageListeners.size() > 0) {
            for (MessageEventListener messageListener : messageListeners) {
                messageListener.onMessageReceived(message);
            }
        }
    }

    /**
     * Every listener gets the status, the message and the original recall command; a null message
     * suppresses the event even when a command is present.
     */
    public void notifyMessageRecalled(@ListStatus int loadStatus, MessageInfo message, RecallMessageCommand messageCommand) {
        if (message == null) {
            return;
        }
        if (messageListeners != null && messageListeners.size() > 0) {
            for (MessageEventListener messageListener : messageListeners) {
                messageListener.onMessageRecalled(loadStatus, message, messageCommand);
            }
        }
    }

    public OfflineSyncer getOfflineSyncer() {
        return offlineSyncer;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setLastSequence(long lastSequence) {
        this.lastSequence = lastSequence;
    }

    @Override
    public long getLastSequence() {
        return lastSequence;
    }

    /**
     * Order matters: the syncer and facade exist before the channel listeners that can trigger
     * refreshCurrentConversation, which uses the facade, and the command dispatcher is built after
     * the facade it wraps.
     */
    @Override
    public void onCreate(ImConfig config) {
        super.onCreate(config);
        offlineSyncer = new DefaultOfflineSyncer();
        // The syncer reports completion to onSyncFinished on this module.
        offlineSyncer.setListener(this);
        this.messageRepository = new MessageFacade(this);
        ModuleRegistry.get(ChannelProvider.class).addStatusListener(new StatusListener() {
            @Override
            public void onStatusChanged(ChannelStatus oldStatus, ChannelStatus newStatus, String extras) {
                // Only a transition into WORKING triggers a refresh; every other status change is
                // ignored.
                if (newStatus == ChannelStatus.WORKING) {
                    refreshCurrentConversation();
                }
            }
        });
        ModuleRegistry.get(ChannelProvider.class).addErrorListener(new ErrorListener() {
            @Override
            public void onError(int errorCode, String errorMessage, @Nullable ChannelException cause) {
                // Only error code 598 triggers a refresh; all other channel errors are ignored
                // here.
                if (errorCode == 598) {
                    refreshCurrentConversation();
                }
            }
        });
        commandHandler = new MessageCommandDispatcher(getSdkContext(), messageRepository);
        // The three message command types are routed to the dispatcher, which works against the
        // same facade as this module.
        ModuleRegistry.get(CommandBus.class).register(new String[]{"cmd_back_msg", "cmd_update_msg", "cmd_internal_update_msg"}, commandHandler);
    }


    public MessageInfo queryMessage(String userId, int chatType, String targetId) {
        return messageRepository.getStoredMessage(userId, chatType, targetId);
    }

    @Override
    public void onStart() {
        // hasStart guards against repeat calls, so the syncer is not restarted and startTime keeps
        // its first value.
        if (hasStart()) {
            return;
        }
        super.onStart();
        // The flag is raised before the syncer starts, so a push arriving during sync is buffered
        // rather than handed on ahead of older offline messages.
        loadingOfflineMessages = true;
        getOfflineSyncer().start();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void attachListener(MessageListener listener) {
        // A null listener is ignored rather than passed to the facade.
        if (listener != null) {
            messageRepository.registerListener(listener);
        }
    }

    @Override
    public void detachListener(MessageListener listener) {
        if (listener != null) {
            messageRepository.unregisterListener(listener);
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void prepareConversation(ConversationIdentity conversationIdentity) {
    }

    @Override
    public void registerListener(@NonNull MessageEventListener messageListener) {
        // Null is filtered despite @NonNull: the set would accept it and every notify loop would
        // then throw on it.
        if (messageListener != null) {
            messageListeners.add(messageListener);
        }
    }

    @Override
    public void unregisterListener(@NonNull MessageEventListener messageListener) {
        if (messageListener != null) {
            messageListeners.remove(messageListener);
        }
    }

    @Override
    public void sendTextMessage(@NonNull String clickU, MessageInfo messageInfo, boolean useStream, @NonNull String text, @Nullable String content, @Nullable String traceExtra, @Nullable ResultCallback<String> callback) {
        // An empty clickU, a missing message or message id, or empty text fails with code 5001403
        // before anything is sent; without a callback the rejection is silent.
        if (TextUtils.isEmpty(clickU) || messageInfo == null || TextUtils.isEmpty(messageInfo.getMessageId())
                || TextUtils.isEmpty(text)) {
            if (callback != null) {
                callback.onFailure("5001403", "\u53c2\u6570\u9519\u8bef");
            }
            return;
        }

        messageRepository.sendMessageToUser(clickU, messageInfo, useStream, text, content, traceExtra, callback);
    }

    @Override
    public void replyTextMessage(@NonNull String clickU, MessageInfo sourceListener, boolean useStream, @NonNull String text, @Nullable String content, @Nullable String traceExtra, @Nullable ResultCallback<String> callback) {
        // Same checks and error code as sendTextMessage, with sourceListener being the message
        // whose id must be present; valid calls go to the facade's recallMessageToUser.
        if (TextUtils.isEmpty(clickU) || sourceListener == null || TextUtils.isEmpty(sourceListener.getMessageId())
                || TextUtils.isEmpty(text)) {
            if (callback != null) {
                callback.onFailure("5001403", "\u53c2\u6570\u9519\u8bef");
            }
            return;
        }

        messageRepository.recallMessageToUser(clickU, sourceListener, useStream, text, content, traceExtra, callback);
    }

    @Override
    public void saveMessage(@NonNull MessageInfo message, @Nullable ResultCallback<Long> callback) {
        messageRepository.insertMessage(message, callback);
    }

    @Deprecated
    public void clearMessages(int chatType, String targetId) {
        messageRepository.clearMessages(getSdkContext().getUserId(), chatType, targetId);
    }

    @Override
    public void clearUserConversation(String userId, int chatType, String targetId) {
        // Unlike clearLocalMessages, the user id comes from the caller and the facade's
        // removeMessage does the work.
        messageRepository.removeMessage(userId, chatType, targetId);
    }

    @Override
    public void clearLocalMessages(@ChatType int chatType, String targetId) {
        messageRepository.clearMessages(getSdkContext().getUserId(), chatType, targetId);
    }

    @Override
    public void markMessagesRead(@NonNull List<MessageInfo> messageInfoList) {
        messageRepository.deleteMessagesOf(getSdkContext().getUserId(), messageInfoList);
    }

    @Override
    public void markMessageRead(@NonNull MessageInfo messageInfo) {
        // Routes through updateMessage with no callback, so a null message is only logged there.
        updateMessage(messageInfo, null);
    }

    @Override
    public void sendMessage(MessageInfo messageInfo, SendCallback2 resultCallback) {
        // A plain send is the callback variant without a SendCallback.
        sendMessageWithCallback(messageInfo, resultCallback, null);
    }

    @Override
    public void sendMessageWithCallback(MessageInfo messageInfo, SendCallback2 resultCallback, SendCallback sendCallback) {
        Logger.info(TAG, "sendMessage >> %s", messageInfo);
        // The final false marks a first send; resendMessageWithCallback passes true to the same
        // facade method.
        messageRepository.sendMessage(getSdkContext().getUserId(), messageInfo, resultCallback, sendCallback, false);
    }

    @Override
    public void resendMessage(MessageInfo messageInfo, SendCallback2 resultCallback) {
        resendMessageWithCallback(messageInfo, resultCallback, null);
    }

    @Override
    public void resendMessageWithCallback(MessageInfo messageInfo, SendCallback2 resultCallback, SendCallback sendCallback) {
        Logger.info(TAG, "resendMessage >> %s", messageInfo);
        messageRepository.sendMessage(getSdkContext().getUserId(), messageInfo, resultCallback, sendCallback, true);
    }

    @Override
    public void recallMessages(@ChatType int chatType, List<String> messageIds, String content, boolean resend, boolean ignore, ResultCallback<RecallMessageResult> callback) {
        Logger.info(TAG, "recallMessage >> chatType: %s messageIds: %s", chatType, messageIds);
        // The resend and ignore flags reach the facade unchanged; the user is always the current
        // SDK user.
        messageRepository.recallMessages(getSdkContext().getUserId(), chatType, messageIds, content, resend, ignore, callback);
    }

    @Override
    public void recallMessage(String userId, RecallMessageCommand recallMessageCommand) {
        Logger.info(TAG, "onRecallMessage >> chatType: " + recallMessageCommand);
        // The recall is applied for the given user with no result callback, so the caller gets no
        // completion signal.
        messageRepository.recallMessage(userId, recallMessageCommand, null);
    }

    @Override
    public void fetchEntityById(@ChatType int chatType, String targetId, int pageSize, final @NonNull ResultListener<MessageList> listener) {
        Logger.info(TAG, "loadMessageList >> chatType: %s targetId: %s, pageSize: %d, list: %s", chatType, targetId, pageSize, null);
        // Uses the same facade query as loadEntityMessages but passes a null list where that
        // method passes the caller's list.
        messageRepository.queryConversation(getSdkContext().getUserId(), chatType, targetId, null, pageSize, listener);
    }

    @Override
    public void loadMessageEntity(@ChatType int chatType, String targetId, int pageSize, int targetMessageIndex, final @NonNull ResultListener<MessageList> listener) {
        Logger.info(TAG, "loadMessageListByTargetIndex >> chatType: %s targetId: %s, targetMessageIndex: %s, limitSize: %s", chatType, targetId, pageSize, targetMessageIndex);
        messageRepository.queryConversationInRange(getSdkContext().getUserId(), chatType, targetId, null, pageSize, targetMessageIndex, listener);
    }

    @Override
    public void loadEntityMessages(@NonNull MessageList list, int pageSize, final @NonNull ResultListener<MessageList> listener) {
        // A null list is logged and the listener is never called, so a caller waiting on it
        // receives nothing.
        if (list == null) {
            Logger.error(TAG, "loadMessageList >> 'list' is null or empty.");
            return;
        }
        // Chat type and target come from the list itself, so the query stays on the conversation
        // the list belongs to.
        final int chatType = list.getChatType();
        final String targetId = list.getTargetId();
        Logger.info(TAG, "loadMessageList >> chatType: %s targetId: %s, pageSize: %d, list: %s", chatType, targetId, pageSize, list);
        messageRepository.queryConversation(getSdkContext().getUserId(), chatType, targetId, list, pageSize, listener);
    }

    @Override
    public void loadMessageRange(@ChatType int chatType, String targetId, int from, int len, int pageCount, final @NonNull ResultListener<List<MessageInfo>> listener) {
        messageRepository.queryMessagesInRange(getSdkContext().getUserId(), chatType, targetId, from, len, pageCount, listener);
    }

    /*
     * 通过指定消息的相关策略加载一批消息
     */
    @Override
    public void loadMessagesWithStrategy(ConversationIdentity identity, int direction, String anchor, int pageSize, FetchStrategy strategy, final ResultCallback<List<MessageInfo>> callback) {
        // The identity is unpacked into chat type and target; a null identity throws here before
        // the facade is reached.
        messageRepository.fetchMessagesWithStrategy(getSdkContext().getUserId(), identity.chatType, identity.targetId, direction, anchor, pageSize, strategy, callback);
    }

    @Override
    public void loadSenderEntity(int chatType, String targetId, String sender, @MessageMode int mode, int pageCount, @NonNull ResultCallback<MessageList> listener) {
        messageRepository.queryConversationByUser(getSdkContext().getUserId(), chatType, targetId, sender, mode, pageCount, listener);
    }

    @Override
    public void queryMessages(@ChatType int chatType, String targetId, int pageCount, @MessageMode int mode, String sender, int pageSize, ResultCallback<List<MessageInfo>> listener) {
        // Unlike the neighbouring queries, no user id is passed to the facade.
        messageRepository.queryMessageList(chatType, targetId, pageCount, mode, sender, pageSize, listener);
    }

    @Override
    public void loadMessagesByTopics(@ChatType int chatType, String targetId, String[] topics, int skip, int pageSize, @NonNull final ResultListener<List<MessageInfo>> listener) {
        // Adapts the two-method ResultCallback to a one-method ResultListener: a success passes
        // the list through, and any failure becomes a null result, dropping the error code and
        // message.
        messageRepository.queryMessagesByUsers(getSdkContext().getUserId(), chatType, targetId, topics, skip, pageSize, new ResultCallback<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> result) {
                listener.onResult(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                listener.onResult(null);
            }
        });
    }

    @Override
    public void loadMessagesFromSender(@ChatType int chatType, String targetId, String sender, int skip, int pageSize, @NonNull final ResultListener<List<MessageInfo>> listener) {
        // Same adaptation as loadMessagesByTopics around the facade's recallMessages overload that
        // takes sender, skip and page size; failure reaches the listener as null.
        messageRepository.recallMessages(getSdkContext().getUserId(), chatType, targetId, sender, skip, pageSize, new ResultCallback<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> result) {
                listener.onResult(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                listener.onResult(null);
            }
        });
    }

    @Override
    public void loadMessagesByIds(int chatType, String targetId, int anchorIndex, int[] indexes, int pageBefore, int pageAfter, @NonNull final ResultListener<List<MessageInfo>> listener) {
        // Same adaptation again around queryMessagesByTypes with the anchor index, index array and
        // page counts before and after; failure becomes null.
        messageRepository.queryMessagesByTypes(getSdkContext().getUserId(), chatType, targetId, anchorIndex, indexes, pageBefore, pageAfter, new ResultCallback<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> result) {
                listener.onResult(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                listener.onResult(null);
            }
        });
    }

    @Override
    public void loadMessagePair(String userId, int chatType, String targetId, final ResultCallback<Pair<MessageInfo, MessageInfo>> resultCallback) {
        // The userId argument is not used; the facade receives the current SDK user instead.
        messageRepository.queryMessageBounds(getSdkContext().getUserId(), chatType, targetId, resultCallback);
    }

    @Override
    public void loadTopicSummary(String userId, int chatType, ResultCallback<ForbidAccessResponse> resultCallback) {
        messageRepository.loadMessageStatus(userId, chatType, resultCallback);
    }

    @Override
    public void loadTopicDetail(final String topicId, final int page, final int pageSize, final ResultCallback<TopicMessageDetail> resultCallback) {
        // An empty topic id fails at once with INVALID_ARGUMENT's code and message; this is the
        // only path on which resultCallback.onFailure is called.
        if (TextUtils.isEmpty(topicId)) {
            resultCallback.onFailure(String.valueOf(ConversationContext.INVALID_ARGUMENT.getCode()), ConversationContext.INVALID_ARGUMENT.getMessage());
            return;
        }

        // The topic's own message is looked up first; a failed lookup still continues with null,
        // so loading the detail never depends on that message being found.
        messageRepository.queryMessageById(getSdkContext().getUserId(), topicId, new ResultCallback<MessageInfo>() {
            // Requests the remote detail and fills in the looked-up message when the server
            // returns no topic message.
            private void fetchTopicDetail(final MessageInfo messageInfo) {
                messageRepository.queryTopicDetail(topicId, page, pageSize, new ResultCallback<TopicMessageDetail>() {
                    @Override
                    public void onSuccess(final TopicMessageDetail result) {
                        TopicMessageDetail messageDetail = result;
                        // A null detail is replaced by an empty one so the looked-up topic message
                        // can still be attached.
                        if (messageDetail == null) {
                            messageDetail = new TopicMessageDetail();
                        }
                        if (messageDetail.topicMessage == null) {
                            messageDetail.topicMessage = messageInfo;
                        }
                        // Gathers the topic message plus the reply list for fetchMessages; one
                        // topic message and 20 replies give a list of 21.
                        List<MessageInfo> all = new ArrayList<>();
                        if (messageDetail.topicMessage != null) {
                            all.add(messageDetail.topicMessage);
                        }
                        if (messageDetail.getList() != null && !messageDetail.getList().isEmpty()) {
                            all.addAll(messageDetail.getList());
                        }
                        final TopicMessageDetail detail = messageDetail;
                        messageRepository.fetchMessages(getSdkContext().getUserId(), all, new ResultListener<List<MessageInfo>>() {
                            @Override
                            public void onResult(List<MessageInfo> messages) {
                                // The list passed here is not used; the caller receives the detail
                                // built above once fetchMessages reports back.
                                resultCallback.onSuccess(detail);
                            }
                        });
                    }

                    // A failed detail request still reports success, with a detail holding only
                    // the looked-up topic message, which may be null.
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        TopicMessageDetail messageDetail = new TopicMessageDetail();
                        messageDetail.topicMessage = messageInfo;
                        resultCallback.onSuccess(messageDetail);
                    }
                });
            }

            @Override
            public void onSuccess(MessageInfo messageInfo) {
                fetchTopicDetail(messageInfo);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                fetchTopicDetail(null);
            }
        });

    }

    @Override
    public void loadLatestMessages(@ChatType int chatType, String targetId, int pageSize, int pageCount) {
        Logger.info(TAG, "markMessageListAsRead >> conversation: chatType:%s targetId:%s, from %d to %d", chatType, targetId, pageSize, pageCount);
        // pageSize and pageCount go to updateMessageRecord for the current user; nothing is
        // reported back to the caller.
        messageRepository.updateMessageRecord(getSdkContext().getUserId(), chatType, targetId, pageSize, pageCount);
    }

    @Override
    public void init(String name, String data) {
        super.init(name, data);
    }

    private void persistMessageList(String userId, @NonNull List<MessageInfo> messageInfoList) {
        // Null or empty input is logged as an error and nothing is written.
        if (messageInfoList == null || messageInfoList.isEmpty()) {
            Logger.error(TAG, "persistMessageList >> 'messageInfoList' is null or empty!");
            return;
        }
        Logger.info(TAG, "persistMessageList >> count: %d", messageInfoList.size());
        // 74419726 is the same value getMergeMask returns by default, so addMessages writes with
        // the same mask as a merge whose mode has no case of its own.
        messageRepository.updateMessagesByStatus(userId, messageInfoList, 74419726);
    }

    @Override
    public void addMessages(@NonNull Collection<MessageInfo> messageInfoList) {
        // The collection is copied into a new ArrayList because the facade takes a List; a null
        // collection throws at size() before any check.
        Logger.info(TAG, "persistMessageList >> size: %s", messageInfoList.size());
        persistMessageList(getSdkContext().getUserId(), new ArrayList<>(messageInfoList));
    }

    @Override
    public void mergeMessages(Collection<MessageInfo> messageInfoList, MergeMode mode) {
        // Unlike addMessages, null or empty input returns quietly without logging.
        if (messageInfoList == null || messageInfoList.isEmpty()) {
            return;
        }
        Logger.info(TAG, "persistMessageList >> size: %s, mergeMode: %s", messageInfoList.size(), mode);
        messageRepository.updateMessagesByStatus(getSdkContext().getUserId(), new ArrayList<>(messageInfoList), getMergeMask(mode));
    }

    // MergeMode 对应的合并位掩码
    private int getMergeMask(MergeMode mode) {
        // Each listed MergeMode maps to a fixed mask that is passed through to the facade; any
        // other mode falls back to 74419726, and a null mode throws when the switch reads it.
        int mask;
        switch (mode) {
            case INFO_ONLY:
                mask = 72125960;
                break;
            case FLAGS:
                mask = 8;
                break;
            case STATE:
                mask = 512;
                break;
            case DATA:
                mask = 4197376;
                break;
            case EXTENSIONS:
                mask = 4194304;
                break;
            default:
                mask = 74419726;
                break;
        }
        return mask;
    }

    @Override
    public void mergeMessageList(@NonNull List<MessageInfo> messageInfoList, MergeMode mode) {
        // The list is passed without copying or null checks, through updateMessagesStatus rather
        // than the updateMessagesByStatus used by mergeMessages.
        messageRepository.updateMessagesStatus(getSdkContext().getUserId(), messageInfoList, getMergeMask(mode));
    }

    @Deprecated
    public void persistMessagesWithFlag(@NonNull List<MessageInfo> messageList, boolean tailMessage) {
        messageRepository.saveMessagesInternal(getSdkContext().getUserId(), messageList, tailMessage);
    }

    @Override
    public void updateMessage(@NonNull MessageInfo messageInfo, SendCallback callback) {
        // A null message is logged and dropped without calling the callback, so callers relying on
        // it get nothing back.
        if (messageInfo == null) {
            Logger.error(TAG, "persistMessage >> 'messageInfo' is null!");
            return;
        }
        Logger.info(TAG, "persistMessage >> %s", messageInfo);
        messageRepository.saveMessageWithCallback(getSdkContext().getUserId(), messageInfo, callback);
    }

    @Override
    public void removeMessages(@NonNull List<MessageInfo> messageInfoList) {
        messageRepository.removeMessages(getSdkContext().getUserId(), messageInfoList);
    }

    @Override
    public void removeMessage(MessageInfo messageInfo) {
        // Only reports a shown_message statistic from the message's stat map: k2 is the uptime
        // elapsed since the message's start time, or 0 when none was set, and k3 whether it was
        // received. Example: start 1000 and uptime 1450 give k2 = 450.
        final Map params = messageInfo.buildStatMap();
        long duration = messageInfo.getStartTime() > 0 ? SystemClock.uptimeMillis() - messageInfo.getStartTime() : 0;
        BizLogBuilder.stat("shown_message")
                .put("module", "message")
                .addMap(params)
                .put("k2", "" + duration)
                .put("k3", messageInfo.isReceived())
                .report();
    }

    /**
     * Synchronized together with onReceiveOfflineMessages, so a push cannot be buffered while the
     * last offline page is draining pendingMessages.
     */
    @Override
    public synchronized void onReceiveMessage(MessageInfo messageInfo) {
        // Tags the message as a push and stamps it with uptime millis, which removeMessage later
        // uses to compute k2.
        messageInfo.setFrom("push");
        messageInfo.setStartTime(SystemClock.uptimeMillis());
        // 离线消息拉取的时候收到了新的推送消息处理
        Logger.info(TAG, "onReceiveMessage >> mIsLoadingOfflineMessage: %s size: %s",
                loadingOfflineMessages, pendingMessages == null ? 0 : pendingMessages.size());
        // Three cases: while offline loading runs, the push is only buffered; if loading has ended
        // but buffered pushes remain, they go to deleteMessages together with this one, oldest
        // first, and the buffer is emptied; otherwise this message alone goes to deleteMessage.
        if (loadingOfflineMessages) {
            pendingMessages.add(messageInfo);
        } else if (!pendingMessages.isEmpty()) {
            // The buffer is copied before it is cleared so the batch keeps the buffered messages.
            List<MessageInfo> messages = new ArrayList<>(pendingMessages);
            messages.add(messageInfo);
            pendingMessages.clear();
            messageRepository.deleteMessages(getSdkContext().getUserId(), messages);
        } else {
            messageRepository.deleteMessage(getSdkContext().getUserId(), messageInfo);
        }
    }

    /**
     * Takes each page of offline messages; earlier pages are handed on as they arrive, and the
     * last page also ends offline loading.
     */
    public synchronized void onReceiveOfflineMessages(String userId, @NonNull PageResult<? extends MessageInfo> result, long loadTimestamp) {
        Logger.info(TAG, "onReceiveOfflineMessages >> %s costTime: %s", result.getList() == null ? 0 : result.getList().size(), System.currentTimeMillis() - loadTimestamp);
        List<MessageInfo> messageList = new ArrayList<>();
        if (result.getList() != null) {
            messageList.addAll(result.getList());
        }

        // No page info or no next page marks the last page: offline commands are fetched, loading
        // ends, and buffered pushes follow the offline messages. A last page of 10 plus 2 buffered
        // pushes yields one batch of 12 with the pushes at the end.
        if (result.getPage() == null || !result.getPage().hasNext()) {
            fetchOfflineCommands(userId);
            // The flag is cleared inside the same synchronized method that drains the buffer, so
            // onReceiveMessage cannot buffer a push that would then be missed.
            loadingOfflineMessages = false;
            messageList.addAll(pendingMessages);
            if (!pendingMessages.isEmpty()) {
                pendingMessages.clear();
            }
        }

        // Empty batches are not passed on; this happens for an empty page before the last, or an
        // empty last page with no buffered pushes.
        if (!messageList.isEmpty()) {
            messageRepository.deleteMessages(userId, messageList);
        }
    }

    @Override
    public void onSyncFinished(OfflineSyncer.SyncResult result) {
        // Sync results go straight to the facade's dispatchEvent; this module does not inspect
        // them.
        messageRepository.dispatchEvent(result);
    }

    /**
     * This and the following ConversationListener callbacks are forwarded one-to-one to the facade
     * without filtering.
     */
    @Override
    public void onConversationCreated(ConversationInfo conversation) {
        messageRepository.onConversationCreated(conversation);
    }

    @Override
    public void onConversationEntityUpdated(ConversationList conversationList) {
        messageRepository.onConversationEntityUpdated(conversationList);
    }

    @Override
    public void onConversationUpdated(ConversationInfo conversation) {
        messageRepository.onConversationUpdated(conversation);
    }

    @Override
    public void onConversationDeleted(ConversationInfo conversation) {
        messageRepository.onConversationDeleted(conversation);
    }

    @Override
    public void onUnreadChanged(int chatType, String targetId) {
        messageRepository.onUnreadChanged(chatType, targetId);
    }

    @Override
    public void onTypeChanged(int chatType, String targetId) {
        messageRepository.onTypeChanged(chatType, targetId);
    }

    @Override
    public void loadMessagePage(int chatType, String targetId, int anchorIndex, String direction, int messageCount, ResultCallback<PageResult<MessageInfo>> callback) {
        // Direction is a string here, while loadMessagesWithStrategy and loadAnchorPage take it as
        // an int.
        messageRepository.queryPagedMessages(getSdkContext().getUserId(), chatType, targetId, anchorIndex, direction, messageCount, callback);
    }

    @Override
    public void loadMessagesSince(String anchor, long messageId,
                                  @Nullable ResultCallback<List<MessageInfo>> callback) {
        // No user id is supplied for this query; only the anchor and message id reach the facade.
        messageRepository.queryMessagesSince(anchor, messageId, callback);
    }

    /**
     * Query messages by anchor mode
     */
    @Override
    public void loadAnchorPage(ConversationIdentity condition, int direction, long anchorTime, boolean hasAnchor, String anchorId, long before, long after,
                               ResultCallback<MessageRemoteModel.AnchorPageResult<MessageInfo>> callback) {
        // The condition is unpacked into chat type and target for the current user; a null
        // condition throws here.
        messageRepository.queryAnchorPage(getSdkContext().getUserId(), condition.chatType, condition.targetId, direction, anchorTime, hasAnchor, anchorId, before, after, callback);
    }

    @Override
    public void deleteMessages(@ChatType int chatType, String targetId, int startIndex, int endIndex, @NonNull final ResultListener<List<MessageInfo>> callback) {
        // Runs the facade's queryMessagesBefore over startIndex and endIndex and passes the
        // resulting list to callback, or null on failure.
        messageRepository.queryMessagesBefore(getSdkContext().getUserId(), chatType, targetId, startIndex, endIndex, new ResultCallback<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onResult(null);
            }
        });
    }

    @Override
    public void loadSingleMessage(int chatType, String targetId, @NonNull final ResultListener<MessageInfo> callback) {
        // Reports queryLastMessage's result through the one-method listener, with any failure
        // turned into null.
        messageRepository.queryLastMessage(getSdkContext().getUserId(), chatType, targetId, new ResultCallback<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                callback.onResult(null);
            }
        });
    }
}
