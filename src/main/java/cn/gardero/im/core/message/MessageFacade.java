/*
 * Routes message operations to a single MessageModel, mostly by wrapping each call in a Runnable
 * and handing it to one TaskExecutor taken from the module's SDK context. Most methods return void
 * after queuing that task, so callers get results only through the callbacks or listeners they
 * pass in. A smaller group calls the model or its remote model directly on the caller's thread
 * instead. As a ConversationListener it also receives conversation created, updated, deleted and
 * entity-updated events and queues them to the model like any other message work. Two attribute
 * operations, and the deprecated clearMessages, also report statistics through MessageStats after
 * their model call.
 */
package cn.gardero.im.core.message;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.kit.callback.ResultCallback;
import im.kit.sdk.chat.result.ResultListener;
import app.im.kit.chat.callback.SendCallback;
import app.im.kit.chat.callback.SendCallback2;
import cn.gardero.im.core.entity.MergeMask;
import sdk.lib.im.chat.sync.OfflineSyncer;
import im.kit.sdk.core.task.TaskExecutor;
import cn.gardero.im.core.conversation.ConversationListener;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.ConversationList;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.command.RecallMessageCommand;
import cn.gardero.im.core.entity.message.forbidaccess.ForbidAccessResponse;
import cn.gardero.im.core.entity.message.recall.RecallMessageResult;
import cn.gardero.im.core.entity.message.topic.TopicMessageDetail;
import cn.gardero.im.core.message.model.MessageModel;
import cn.gardero.im.core.message.model.MessageRemoteModel;
import cn.gardero.im.core.message.model.MessageRepository;
import cn.gardero.im.core.message.stats.MessageStats;
import cn.gardero.im.core.strategy.FetchStrategy;
import cn.gardero.netadapter.protocal.model.PageResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no message data of its own; everything lives in model. Parameters of the queued methods
 * are declared final so the anonymous Runnables can capture them.
 */
public class MessageFacade implements MessageRepository, ConversationListener {

    /**
     * The single MessageModel built in the constructor; every method, queued or direct, reads or
     * writes through this one instance.
     */
    private MessageModel model;

    /**
     * Executor with index 1 from the SDK handler. Every queued method posts here through
     * getExecutor(), so its model call is not made inside the caller's own call stack.
     */
    private TaskExecutor executor;

    /**
     * Both fields are assigned only here and never reassigned in this class, so the executor and
     * model stay fixed for the life of the facade.
     */
    public MessageFacade(MessageModule module) {
        executor = module.getSdkContext().getHandler().getExecutor(1);
        model = new MessageModel(module);
    }

    @Override
    public void updateMessagesStatus(final String conversationId, final List<MessageInfo> messageList, final int chatStatus) {
        // The list is captured by reference, so changes the caller makes to it before the task
        // runs are seen by the model.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.updateMessagesStatus(conversationId, messageList, chatStatus);
            }
        });
    }

    @Override
    public void updateMessage(final String conversationId, final MessageInfo messageInfo) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.updateMessage(conversationId, messageInfo);
            }
        });
    }

    /**
     * Unlike updateMessage, which queues model.updateMessage, this calls model.updateMessageForce
     * directly on the caller's thread, so the model call is made before this method returns.
     */
    public void updateMessage2(final String conversationId, final MessageInfo messageInfo) {
        model.updateMessageForce(conversationId, messageInfo);
    }


    @Override
    public void removeMessagesFrom(final String conversationId, final List<MessageInfo> messageList) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.removeMessagesFrom(conversationId, messageList);
            }
        });
    }

    /**
     * Forwards an unread change for the chat type and target to the model through the executor
     * rather than inline.
     */
    @Override
    public void onUnreadChanged(final int chatType, final String targetId) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.onUnreadChanged(chatType, targetId);
            }
        });
    }

    @Override
    public void onTypeChanged(final int chatType, final String targetId) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.onTypeChanged(chatType, targetId);
            }
        });
    }

    /**
     * All queued methods reach the executor through this getter, not the field, so a subclass that
     * overrides it redirects every one of them.
     */
    public TaskExecutor getExecutor() {
        return executor;
    }

    @Override
    public void recallMessageToUser(@NonNull final String conversationId,
                                    @NonNull final MessageInfo messageInfo,
                                    final boolean duplicate,
                                    @NonNull final String attributeId,
                                    @Nullable final String attributeName,
                                    @Nullable final String attitudeIcon,
                                    @Nullable final ResultCallback<String> callback) {
        // The model call and the stats report run in the same task, one after the other.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The stats map is built only after this model call returns, and nothing here
                // waits for callback or reads its result before reporting.
                model.recallMessageToUser(conversationId, messageInfo, duplicate, attributeId, attributeName, attitudeIcon, callback);
                Map<String, String> params = new HashMap<>();
                // Example: duplicate true gives canDuplicate "1" and false gives "0".
                // attributeName and attitudeIcon may be null and are then stored as null values,
                // which HashMap allows.
                params.put("canDuplicate", duplicate ? "1" : "0");
                params.put("attributeId", attributeId);
                params.put("attributeName", attributeName);
                params.put("attitudeIcon", attitudeIcon);
                // Reported as an add-attribute event; sendMessageToUser builds the same map but
                // reports through reportDelAttribute.
                MessageStats.reportAddAttribute(messageInfo, params);
            }
        });
    }

    @Override
    public void updateMessagesByStatus(final String conversationId, final List<MessageInfo> messageList, final int chatStatus) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.updateMessagesByStatus(conversationId, messageList, chatStatus);
            }
        });
    }

    @Override
    public void deleteMessagesOf(final String conversationId, final List<MessageInfo> messageList) {
        // Queues model.deleteMessagesOf; compare removeMessages and removeMessagesFrom, which
        // queue different model methods with the same arguments.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.deleteMessagesOf(conversationId, messageList);
            }
        });
    }

    @Override
    public void clearConversation(final String conversationId,
                                  @ChatType final int chatType,
                                  final String targetId
    ) {
        // This overload takes the conversation id, chat type and target id; the one taking a
        // ConversationIdentity queues a different model overload.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.clearConversation(conversationId, chatType, targetId);
            }
        });
    }

    /**
     * Queues model.onUserIdChanged with the conversation id and the extra string, whatever the
     * method name suggests.
     */
    public void setConversationExtra(final String conversationId, final String extra) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.onUserIdChanged(conversationId, extra);
            }
        });
    }


    @Override
    public void recallMessages(final String conversationId, @ChatType final int chatType, final String targetId, final String messageId, final int filterType, final int markType, final ResultCallback<List<MessageInfo>> callback) {
        // The filter and mark types go to model.recallMessages unchanged; the found messages come
        // back as a list through callback.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.recallMessages(conversationId, chatType, targetId, messageId, filterType, markType, callback);
            }
        });
    }

    @Override
    public void queryLastMessage(final String conversationId,
                                 final int targetType,
                                 final String targetId,
                                 final ResultCallback<MessageInfo> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // targetType is passed in the chat-type position of model.queryLastMessage.
                model.queryLastMessage(conversationId, targetType, targetId, callback);
            }
        });
    }

    @Override
    public void deleteConversation(final String conversationId,
                                   @ChatType final int chatType,
                                   final String targetId) {
        // Queued like clearConversation but calls model.deleteConversation with the same three
        // values.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.deleteConversation(conversationId, chatType, targetId);
            }
        });
    }

    @Override
    public void sendMessage(final String conversationId,
                            final MessageInfo messageInfo,
                            final SendCallback2 callback,
                            final SendCallback saveCallback,
                            final boolean force) {
        // Both callbacks go to the model: callback is a SendCallback2 and saveCallback a
        // SendCallback. force is passed unchanged, and when either callback fires is up to the
        // model.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.sendMessage(conversationId, messageInfo, callback, saveCallback, force);
            }
        });
    }

    /**
     * Queues model.receiveMessage for the single message. The List overload of deleteMessages
     * queues model.receiveMessages, while the varargs overload queues model.deleteMessages.
     */
    public void deleteMessage(final String conversationId, final MessageInfo messageInfo) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.receiveMessage(conversationId, messageInfo);
            }
        });
    }

    @Override
    public void removeMessages(final String conversationId, final List<MessageInfo> messageList) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.removeMessages(conversationId, messageList);

            }
        });
    }

    @Override
    public void onConversationDeleted(final ConversationInfo info) {
        // Conversation events reach this class as a listener and are queued on the same executor
        // as message work.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.onConversationDeleted(info);
            }
        });
    }

    @Override
    public void saveMessageWithCallback(final String conversationId,
                                        final MessageInfo msg,
                                        final SendCallback callback) {
        // Queues model.saveMessageWithCallback; saveMessage below queues model.saveMessage with no
        // callback.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.saveMessageWithCallback(conversationId, msg, callback);
            }
        });
    }

    /**
     * Runs on the caller's thread and goes straight to the remote model's getTopicMessageDetail,
     * with no executor hop.
     */
    public void queryTopicDetail(String lastConversationId, int topicId, int markType, ResultCallback<TopicMessageDetail> callback) {
        model.getRemoteModel().getTopicMessageDetail(lastConversationId, topicId, markType, callback);
    }

    @Override
    @Deprecated()
    public void clearMessages(final String conversationId, @ChatType final int chatType, final String targetId) {
        // Still active although deprecated: once model.clearMessages returns, the same task
        // reports a force delete for chatType and targetId through MessageStats.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.clearMessages(conversationId, chatType, targetId);
                MessageStats.reportForceDelete(chatType, targetId);
            }
        });
    }

    /**
     * Takes a RecallMessageCommand and answers through a ResultListener<Boolean> rather than a
     * ResultCallback.
     */
    public void recallMessage(final String conversationId, final RecallMessageCommand message, final ResultListener<Boolean> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.recallMessage(conversationId, message, callback);
            }
        });
    }


    @Override
    public void onConversationEntityUpdated(final ConversationList list) {
        // The whole ConversationList is handed to the model in one task.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.onConversationEntityUpdated(list);
            }
        });
    }

    @Override
    public void onConversationCreated(final ConversationInfo info) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.onConversationCreated(info);
            }
        });
    }


    /**
     * Overload for a list of server conversation ids. It queues model.recallRemoteMessages with
     * the reason and the recall and makeForce flags, and the outcome arrives as a
     * RecallMessageResult.
     */
    public void recallMessages(final String conversationId, @ChatType final int chatType, final List<String> serverConversationIdList, final String reason, final boolean recall, final boolean makeForce, final ResultCallback<RecallMessageResult> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.recallRemoteMessages(conversationId, chatType, serverConversationIdList, reason, recall, makeForce, callback);
            }
        });
    }

    @Override
    public void onConversationUpdated(final ConversationInfo info) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.onConversationUpdated(info);
            }
        });
    }

    @Override
    public void queryMessageById(final String conversationId, final String messageId, final ResultCallback<MessageInfo> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.queryMessageById(conversationId, messageId, callback);
            }
        });
    }


    /**
     * Queues model.fetchHistoryAfterReconnect starting from fromId; the result is a MessageList
     * passed to callback.
     */
    public void fetchHistoryAfterReconnect(final String lastConversationId, final int chatType, final String fromId, final ResultCallback<MessageList> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.fetchHistoryAfterReconnect(lastConversationId, chatType, fromId, callback);
            }
        });
    }


    @Override
    public void saveMessage(final String conversationId, final MessageInfo messageInfo) {
        // Fire-and-forget save: no callback, so the caller cannot tell when or whether the save
        // ran.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.saveMessage(conversationId, messageInfo);
            }
        });
    }

    /**
     * Calls model.resetMessageList directly on the caller's thread with the direction and id.
     */
    public void removeMessage(String conversationId, int direction, String id) {
        model.resetMessageList(conversationId, direction, id);
    }


    /**
     * status is a MergeMask value, passed to the model unchanged.
     */
    @Override
    public void markMessagesRead(final String conversationId, final List<MessageInfo> messageList, @MergeMask final int status) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.markMessagesRead(conversationId, messageList, status);
            }
        });
    }

    /**
     * Not queued: the listener goes to model.dispatchRequest on the caller's thread.
     * unregisterListener pairs with it through model.dispatchUpdateRequest.
     */
    public void registerListener(MessageListener listener) {
        model.dispatchRequest(listener);
    }

    /**
     * Queues model.updateMessageInAllLists and passes the new status along with the message.
     */
    public void updateMessageStatus(final String conversationId, final MessageInfo messageInfo, final int status) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.updateMessageInAllLists(conversationId, messageInfo, status);
            }
        });
    }


    @Override
    public void updateMessageRecord(final String conversationId,
                                    @ChatType final int chatType,
                                    final String targetId, final int messageId,
                                    final int operation) {
        // messageId is an int here, and operation is passed through unchanged to
        // model.updateMessageRecord.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.updateMessageRecord(conversationId, chatType, targetId, messageId, operation);
            }
        });
    }

    @Override
    public void queryMessagesByIds(final String conversationId,
                                   final int chatType,
                                   final List<String> messageIds,
                                   final ResultCallback<List<MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The ids are strings; the matching messages come back as a list through callback.
                model.queryMessagesByIds(conversationId, chatType, messageIds, callback);
            }
        });
    }

    @Override
    public void queryMessageBounds(final String conversationId,
                                   final int chatType,
                                   final String targetId,
                                   final ResultCallback<Pair<MessageInfo, MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The callback gets a Pair of two MessageInfo values as produced by
                // model.queryMessageBounds.
                model.queryMessageBounds(conversationId, chatType, targetId, callback);
            }
        });
    }


    /**
     * A synchronous read that returns the model's result directly; it does not wait for tasks
     * already queued on the executor.
     */
    public MessageInfo getStoredMessage(final String conversationId,
                                        final int chatType, final String targetId) {
        return model.getStoredMessage(conversationId, chatType, targetId);
    }

    @Override
    public void insertMessage(final MessageInfo msg, final ResultCallback<Long> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The callback gets a Long from model.insertMessage.
                model.insertMessage(msg, callback);
            }
        });
    }

    /**
     * These parameters are not declared final but are never reassigned, so the Runnable can
     * capture them as effectively final.
     */
    public void queryAnchorPage(String lastConversationId,
                                int direction,
                                String targetId,
                                int ignoreMark,
                                long remoteConversationId,
                                boolean excludeAnchor,
                                String userId,
                                long beforBefore,
                                long afterAfter,
                                ResultCallback<MessageRemoteModel.AnchorPageResult<MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // All arguments go to model.listMessagesByAnchor in the same order; the result is
                // a MessageRemoteModel.AnchorPageResult of MessageInfo.
                model.listMessagesByAnchor(lastConversationId, direction, targetId, ignoreMark, remoteConversationId, excludeAnchor, userId, beforBefore, afterAfter, callback);
            }
        });
    }

    public void queryMessageList(@ChatType final int chatType,
                                 final String targetId,
                                 final int mode,
                                 @MessageMode final int lastConversationId,
                                 final String param,
                                 final int pageSize,
                                 final ResultCallback<List<MessageInfo>> callback
    ) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.loadRemoteMessages(chatType, targetId, mode, lastConversationId, param, pageSize, callback);
            }
        });
    }

    @Override
    public void queryMessagesSince(final String conversationId,
                                   final long messageId,
                                   final ResultCallback<List<MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // messageId is a long here, unlike the int and string message ids used by other
                // queries.
                model.queryMessagesSince(conversationId, messageId, callback);
            }
        });
    }

    @Override
    public void sendMessageToUser(final String conversationId,
                                  @NonNull final MessageInfo messageInfo,
                                  final boolean duplicate,
                                  final String attributeId,
                                  @Nullable final String attributeName,
                                  @Nullable final String attitudeIcon,
                                  final ResultCallback<String> callback) {
        // Same pattern as recallMessageToUser, but the model call is sendMessageToUser and the
        // report is reportDelAttribute. attributeId is not marked @NonNull here and may go into
        // the map as null.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.sendMessageToUser(conversationId, messageInfo, duplicate, attributeId, attributeName, attitudeIcon, callback);
                Map<String, String> params = new HashMap<>();
                params.put("canDuplicate", duplicate ? "1" : "0");
                params.put("attributeId", attributeId);
                params.put("attributeName", attributeName);
                params.put("attitudeIcon", attitudeIcon);
                MessageStats.reportDelAttribute(messageInfo, params);
            }
        });
    }

    @Override
    public void queryConversation(final String conversationId, @ChatType final int chatType, final String userId, final MessageList messageList, final int offset, final ResultListener<MessageList> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The caller supplies its own MessageList, which is handed to the model together
                // with offset.
                model.queryConversation(conversationId, chatType, userId, messageList, offset, callback);
            }
        });
    }

    @Override
    public void queryConversationInRange(final String conversationId, @ChatType final int chatType, final String targetId, final MessageList messageList, final int from, final int count, final ResultListener<MessageList> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Like queryConversation but bounded by from and count.
                model.queryConversationInRange(conversationId, chatType, targetId, messageList, from, count, callback);
            }
        });
    }

    @Override
    public void queryMessagesInRange(final String conversationId, @ChatType final int chatType, final String targetId, final int fromId, final int toId, final int count, final ResultListener<List<MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // fromId and toId are int ids; count limits the result, and the answer comes
                // through a ResultListener.
                model.queryMessagesInRange(conversationId, chatType, targetId, fromId, toId, count, callback);
            }
        });
    }

    @Override
    public void queryConversationByUser(final String conversationId, @ChatType final int chatType, final String targetId, final String userId, @MessageMode final int lastConversationId, final int count, @NonNull final ResultCallback<MessageList> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The int named lastConversationId is tagged @MessageMode, and callback must not
                // be null.
                model.queryConversationByUser(conversationId, chatType, targetId, userId, lastConversationId, count, callback);
            }
        });
    }

    public void fetchMessagesWithStrategy(final String conversationId, final int chatType, final String targetId, final int direction, final String msgId, final int count, final FetchStrategy fetchStrategy, final ResultCallback<List<MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Argument order changes here: this method takes direction before msgId, but
                // model.listMessageByTarget2 receives msgId first, then direction.
                model.listMessageByTarget2(conversationId, chatType, targetId, msgId, direction, count, fetchStrategy, callback);
            }
        });
    }

    @Override
    @Deprecated()
    public void queryLatestMessages(final String conversationId, final int chatType, final int count, final ResultCallback<List<MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Deprecated but still queued as normal; it takes no target id, only the
                // conversation id, chat type and count.
                model.queryLatestMessages(conversationId, chatType, count, callback);
            }
        });
    }

    @Override
    public void queryMessagesBefore(final String conversationId, @ChatType final int chatType, final String targetId, final int refMessageId, final int limit, final ResultCallback<List<MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Reads up to limit messages relative to refMessageId.
                model.queryMessagesBefore(conversationId, chatType, targetId, refMessageId, limit, callback);
            }
        });
    }

    @Override
    public void queryMessagesByUsers(final String conversationId, @ChatType final int chatType, final String targetId, final String[] userIds, final int count, final int direction, final ResultCallback<List<MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // userIds is an array, passed to the model as given along with count and
                // direction.
                model.queryMessagesByUsers(conversationId,
                        chatType,
                        targetId,
                        userIds,
                        count,
                        direction,
                        callback
                );
            }
        });
    }

    @Override
    public void queryMessagesByTypes(final String conversationId, final int chatType, final String targetId, final int ignoreMark, final int[] type, final int offset, final int count, @NonNull final ResultCallback<List<MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // type is an int array of message types; offset and count page the result, and
                // ignoreMark is passed through.
                model.queryMessagesByTypes(conversationId,
                        chatType,
                        targetId,
                        ignoreMark,
                        type,
                        offset,
                        count,
                        callback
                );
            }
        });
    }

    @Override
    public void fetchMessages(final String conversationId, final List<MessageInfo> messageList, final ResultListener<List<MessageInfo>> callback) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The caller's list goes to model.fetchMessages, and the answer comes through a
                // ResultListener.
                model.fetchMessages(conversationId, messageList, callback);
            }
        });
    }

    @Override
    public void deleteMessages(final String conversationId, final String... messageIds) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Varargs overload: the id array is handed to model.deleteMessages as given.
                model.deleteMessages(conversationId, messageIds);
            }
        });
    }

    public void dispatchEvent(final OfflineSyncer.SyncResult data) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Queues model.handleMessageSendResult with the OfflineSyncer sync result.
                model.handleMessageSendResult(data);
            }
        });
    }

    public void deleteMessages(final String conversationId, final List<MessageInfo> messageList) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // List overload: queues model.receiveMessages, not model.deleteMessages as the
                // varargs overload does.
                model.receiveMessages(conversationId, messageList);
            }
        });
    }

    public void queryPageResult(final String lastConversationId, final ResultCallback<PageResult<? extends MessageInfo>> callback) {
        // Direct call to the remote model's getOfflineMessages on the caller's thread; the
        // callback gets a PageResult of MessageInfo or a subtype.
        model.getRemoteModel().getOfflineMessages(lastConversationId, callback);
    }

    public void queryPagedMessages(String lastConversationId, @ChatType int targetType, String targetId, @MessageMode int mode, final String startConversationId, final int pageSize, final ResultCallback<PageResult<MessageInfo>> callback) {
        // Direct call to the remote model's loadHistoryMessages2 with target type, target id,
        // mode, start id and page size, with no executor hop.
        model.getRemoteModel().loadHistoryMessages2(targetType, targetId, mode, startConversationId, pageSize, callback);
    }

    public void unregisterListener(MessageListener listener) {
        // Direct call on the caller's thread, paired with registerListener.
        model.dispatchUpdateRequest(listener);
    }

    public void clearConversation(final ConversationIdentity identity) {
        // Overload taking a ConversationIdentity; it queues model.clearConversation(identity)
        // instead of the id, chat type and target form.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                model.clearConversation(identity);
            }
        });
    }

    public void saveMessagesInternal(String lastConversationId, List<MessageInfo> messageInfos, boolean box) {
        // Stores the messages directly on the caller's thread through model.storeMessages, passing
        // a fixed int constant as the third argument and box unchanged.
        model.storeMessages(lastConversationId, messageInfos, 74419726, box);
    }

    public void loadMessageStatus(String lastConversationId, int retry, ResultCallback<ForbidAccessResponse> callback) {
        // Direct call to model.loadMessageStatus with the retry count; the result arrives as a
        // ForbidAccessResponse through callback.
        model.loadMessageStatus(lastConversationId, retry, callback);
    }
}
