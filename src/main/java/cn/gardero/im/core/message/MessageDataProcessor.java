/*
 * Front end to the local message store: most repository calls are wrapped in a Runnable on the
 * work executor that forwards the arguments to messageStore, and some then post a notification to
 * the registered MessageListeners on the io executor. Query results come back only through the
 * callbacks handed to the store. Adding or marking messages goes through AddMessageListTask or
 * AddMessageListWithCacheTask, which fill indexes, mark the messages read and notify through this
 * package's callback and notify classes. A 100-entry LRU of message ids lets the cached path
 * announce a single message at once, before it is stored.
 */
package cn.gardero.im.core.message;

import android.util.LruCache;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;
import cn.gardero.im.core.message.model.MessageLocalModel;
import cn.gardero.im.core.message.model.MessageRepository;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import im.kit.sdk.chat.result.ResultListener;
import app.im.kit.chat.callback.SendCallback;
import app.im.kit.chat.callback.SendCallback2;
import imsdk.lib.core.client.ChatConfig;
import cn.gardero.im.core.entity.MergeMask;
import im.draft.callback.ValueCallback2;
import common.util.CollectionUtils;
import im.sdk.ImConfig;
import im.sdk.module.ModuleListener;
import im.kit.sdk.core.task.TaskExecutor;
import im.sdk.concurrent.task.TaskRunner;
import im.kit.callback.ResultCallback;

/**
 * 消息表
 * 完成消息 表存取删除操作
 */
public class MessageDataProcessor implements MessageRepository, ModuleListener {

    private static final String TAG = "MessageDataProcessor";
    /**
     * io 线程池
     */
    TaskExecutor ioExecutor = new TaskRunner();
    /**
     * 消息相关监听接口
     */
    private Set<MessageListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Holds message ids already announced by addOrUpdateMessageListCached, at most 100 of them,
     * evicting the least recently used; an id pushed out by 100 newer ones counts as new again and
     * is announced a second time.
     */
    private final LruCache<String, Boolean> recentMessageIds = new LruCache<>(100);
    /**
     * 操作消息表线程池
     */
    private TaskExecutor workExecutor;
    /**
     * 本地消息表操作类
     */
    MessageLocalModel messageStore;

    /**
     * Takes the work executor from the config handler and the store from the ChatConfig singleton,
     * then registers for user id changes so that onUserIdChanged can release the store;
     * registration comes last, after both fields are set.
     */
    public MessageDataProcessor(ImConfig config) {
        workExecutor = config.getHandler().getExecutor(2);
        messageStore = ChatConfig.getInstance().getMessageModel();
        config.addUserIdListener(this);
    }

    /**
     * 删除一条消息链表消息 {@link MessageList}
     *
     * @param messageListId 消息链表id
     * @param messages 消息 列表
     */
    @Override
    public void deleteMessagesOf(String messageListId, List<MessageInfo> messages) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.deleteMessagesOf(messageListId, messages);
                // Posted after the delete, so listeners hear only once the store call has
                // returned; they receive the same list that was passed in.
                notifyMessagesChanged(messageListId, messages);
            }
        });
    }

    /**
     * 将消息从消息链表移除 消息表{@link MessageList}
     *
     * @param messageListId 消息链表id
     * @param messages 消息列表
     */
    @Override
    public void removeMessagesFrom(String messageListId, List<MessageInfo> messages) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Same pattern as deleteMessagesOf but through the store's remove; contrast
                // removeMessages, which sends no notification.
                messageStore.removeMessagesFrom(messageListId, messages);
                notifyMessagesChanged(messageListId, messages);
            }
        });
    }


    /**
     * 根据会话id 清空一个会话的消息
     *
     * @param targetId 会话id
     * @param userId 用户id
     */
    @Override
    public void onUserIdChanged(String targetId, String userId) {
        // Releases the store's state for targetId off the caller thread; userId is not passed on,
        // and no listener is told.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.release(targetId);
            }
        });
    }


    /**
     * @param messageListId 消息链表id
     * @param messages   更新的消息
     * @param outStatus  修改后的状态
     */
    @Override
    public void updateMessagesStatus(String messageListId, List<MessageInfo> messages, int outStatus) {
        // The store is updated first, then listeners get onMessagesLoaded for the same list;
        // outStatus goes only to the store.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.updateMessagesStatus(messageListId, messages, outStatus);
                notifyMessagesChanged(messageListId, messages);
            }
        });
    }

    /**
     * 修改消息 并通知
     *
     * @param messageListId 消息链表id
     * @param message    消息
     */
    @Override
    public void updateMessage(String messageListId, final MessageInfo message) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.updateMessage(messageListId, message);
                // Wraps the single message in a one-element list so it goes through the same list
                // notification as batch updates.
                notifyMessagesChanged(messageListId, Collections.singletonList(message));
            }
        });
    }

    /**
     * 删除会话
     *
     * @param targetId 会话id
     * @param targetType 会话类型
     * @param userId 当前登录用户
     */
    @Override
    public void deleteConversation(String targetId, @ChatType int targetType, String userId) {
        // Unlike clearConversation, no listener is notified after the conversation is deleted.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.deleteConversation(targetId, targetType, userId);
            }
        });
    }

    @Override
    public void clearConversation(String targetId, @ChatType int targetType, String userId) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The store takes type, user, then target, a different order from the other calls
                // here; keep this order when editing.
                messageStore.deleteMessageList(targetType, userId, targetId);
                // Listeners get onMessageChanged with userId in the parameter named messageListId.
                notifyMessageFieldChanged(targetId, targetType, userId);
            }
        });
    }

    /**
     * @param targetId  目标id
     * @param message   消息
     * @param callback  发送消息状态回调
     * @param overwrite overwrite callback
     */
    @Deprecated
    @Override
    public void sendMessage(String targetId, MessageInfo message, SendCallback2 callback, SendCallback sendCallback,
                            boolean overwrite) {
        // Both callbacks and the overwrite switch go straight to the store; no listener
        // notification follows.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.sendMessage(targetId, message, callback, sendCallback, overwrite);
            }
        });
    }

    /**
     * 撤回服务器消息
     *
     * @param conversationId   会话id
     * @param conversationType 会话类型
     * @param senderId         消息发送者id
     * @param messageType      消息类型
     * @param messageDelta     消息时间间隔
     * @param discardCount     丢弃的消息条数
     * @param resultCallback   异步回调
     */
    @Override
    public void recallMessages(String conversationId, @ChatType int conversationType, String senderId, String messageType, int messageDelta, int discardCount, ResultCallback<List<MessageInfo>> resultCallback) {
        // The outcome of the recall arrives only through resultCallback, invoked by the store.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.recallMessages(conversationId, conversationType, senderId, messageType, messageDelta, discardCount, resultCallback);
            }
        });
    }

    /**
     * update message status
     * 修改消息发送状态 到指定状态
     *
     * @param messages   消息list
     * @param targetType 会话类型
     * @param userId 用户id
     */
    @Override
    public void updateMessagesByStatus(String targetType, List<MessageInfo> messages, int userId) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The string first parameter goes to the store as given and then serves as the
                // target id of the onMessagesLoaded notification; the int userId goes only to the
                // store.
                messageStore.updateMessagesByStatus(targetType, messages, userId);
                notifyMessagesChanged(targetType, messages);
            }
        });
    }

    /**
     * 保存消息 callback
     *
     * @param targetId    会话id
     * @param messageInfo 消息
     * @param callback    网络请求回调
     */
    @Override
    @Deprecated
    public void saveMessageWithCallback(String targetId, MessageInfo messageInfo, SendCallback callback) {
        // The store handles the callback; unlike saveMessage, no listener notification follows.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.saveMessageWithCallback(targetId, messageInfo, callback);
            }
        });
    }

    /**
     * 撤回单条消息
     *
     * @param targetId      会话id
     * @param messageInfo   消息
     * @param onlyRecallMsg true : only recall display message ; otherwise false recall
     *                      recall message .
     * @param fromUserId    消息发送者id
     * @param toUserId      消息接收者id
     * @param toDeviceId    消息设备id
     * @param resultCallback    接口回调
     */
    @Override
    public void recallMessageToUser(@NonNull String targetId, @NonNull final MessageInfo messageInfo, boolean onlyRecallMsg,
                                    @NonNull String fromUserId, @NonNull String toUserId, @NonNull String toDeviceId,
                                    @Nullable final ResultCallback<String> resultCallback) {
        // Nothing is checked here: the annotated parameters and the nullable resultCallback are
        // handed to the store as they are.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.recallMessageToUser(targetId, messageInfo, onlyRecallMsg, fromUserId, toUserId, toDeviceId, resultCallback);
            }
        });
    }

    /**
     * 查找最后一条数据
     *
     * @param targetId 会话id
     * @param userId 用户id
     * @param callback 接口回调
     */
    @Override
    public void queryLastMessage(String targetId, int targetType, String userId, final ResultCallback<MessageInfo> callback) {
        // This method returns at once; the last message is delivered by the store through
        // callback.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryLastMessage(targetId, targetType, userId, callback);
            }
        });
    }

    /**
     * 保存消息
     *
     * @param targetId    会话id
     * @param messageInfo 消息
     */
    @Override
    public void saveMessage(final String targetId, final MessageInfo messageInfo) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The index is read before the save, so the choice of notification follows the
                // message as passed in, even if the store changes it.
                boolean hasIndex = messageInfo.getIndex() > -1;
                messageStore.saveMessage(targetId, messageInfo);
                // Example: index 7 sends onMessagesLoaded with a one-element list, while index -1
                // sends onMessageRemoved for the single message.
                if (hasIndex) {
                    notifyMessagesChanged(targetId, Collections.singletonList(messageInfo));
                } else {
                    notifyMessageChanged(targetId, messageInfo);
                }
            }
        });
    }

    /**
     * Null is ignored; removal affects notifications whose loop starts afterwards, since the
     * copy-on-write set is iterated from a snapshot.
     */
    public void removeListener(MessageListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * @param targetId 会话id
     * @param targetType 会话类型
     * @param userId 当前登录用户
     */
    @Override
    @Deprecated
    public void clearMessages(String targetId, int targetType, String userId) {
        // Gives the same notification as clearConversation, but goes through the store's
        // clearMessages with the usual argument order.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.clearMessages(targetId, targetType, userId);
                notifyMessageFieldChanged(targetId, targetType, userId);
            }
        });
    }

    /**
     * Calls clearAll on the store's database; no listener is notified.
     */
    public void clearAll() {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.getDatabase().clearAll();
            }
        });
    }

    /**
     * Sends one message to each listener's onMessageRemoved on the io executor; saveMessage uses
     * this for messages whose index is -1 or lower.
     */
    public void notifyMessageChanged(final String targetId, final MessageInfo messages) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessageRemoved(targetId, messages);
                }
            }
        });
    }

    /**
     * 移除消息
     *
     * @param messageListId 消息链表id
     * @param remove   将要remove的数据
     */
    @Override
    public void removeMessages(String messageListId, List<MessageInfo> remove) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Store-only removal: unlike removeMessagesFrom, listeners hear nothing.
                messageStore.removeMessages(messageListId, remove);

            }
        });
    }

    /**
     * 添加或更新消息列表，并通知监听者
     *
     * @param targetId 会话id
     * @param messages   目标消息
     * @param userId  userId
     */
    @Override
    public void markMessagesRead(String targetId, List<MessageInfo> messages, @MergeMask int userId) {
        // Goes through AddMessageListTask with notify on: the store fills indexes,
        // AddMessageListCallback marks the messages read in the store, and NotifyListenersTask
        // reports them; the @MergeMask value becomes the task's flag.
        addOrUpdateMessageList(targetId, messages, userId, true);
    }


    /**
     * Each listener gets onMessagesLoaded with the list; the loop runs on the io executor, so
     * callers return before any listener is called.
     */
    public void notifyMessagesChanged(final String targetId, final List<MessageInfo> messages) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessagesLoaded(targetId, messages);
                }
            }
        });
    }

    /**
     * 添加或更新message list
     *
     * @param messageListId 消息链表id
     * @param messages      消息列表
     * @param userId        当前登录userId
     */
    public void addOrUpdateMessageList(String messageListId, List<MessageInfo> messages, @MergeMask int userId, boolean notify) {
        // Everything happens on the work executor. The task drops a null list, and with notify
        // false the messages are still indexed and marked read but no listener hears of them.
        workExecutor.execute(new AddMessageListTask(this, messages, messageListId, userId, notify));
    }

    /**
     * Fans out onMessageChanged to every listener; both callers pass the user id as messageListId.
     */
    public void notifyMessageFieldChanged(final String targetId, @ChatType final int targetType, final String messageListId) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessageChanged(targetId, targetType, messageListId);
                }
            }
        });
    }

    /**
     * Fast path for one cached message: with cache on, exactly one message and notify on, a
     * non-null message whose id is not yet in recentMessageIds is recorded and announced at once,
     * and the task then only marks it read. Example: a first call for id m1 notifies and skips
     * index filling; a repeat call for m1 finds the id, clears the flag and takes the full fill
     * path, whose callback may report it again.
     */
    public void addOrUpdateMessageListCached(String messageListId, List<MessageInfo> messages, @MergeMask int userId, boolean notify, boolean cache) {
        // True only when cache is on and there is exactly one message; it stays true when notify
        // is off or the message is null, and in both cases index filling is skipped with no
        // notification.
        AtomicBoolean skipSave = new AtomicBoolean(cache && CollectionUtils.size(messages) == 1);
        if (skipSave.get() && notify) {
            MessageInfo message = messages.get(0);
            if (message != null) {
                String messageId = message.getMessageId();
                // A null message id makes LruCache.get throw NullPointerException.
                Boolean cacheMessage = recentMessageIds.get(messageId);
                if (cacheMessage == null) {
                    recentMessageIds.put(messageId, true);
                    // notifyMessagesAdded itself posts to the io executor, so the listener call
                    // takes two hops and may run before the work task below starts.
                    ioExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            notifyMessagesAdded(messageListId, messages);
                        }
                    });
                } else {
                    // A repeat id falls back to the full path, so the message is indexed and
                    // reported through the cache callback.
                    skipSave.set(false);
                }
            }
        }
        // skipSave is settled before submission, so the task reads a fixed value.
        workExecutor.execute(new AddMessageListWithCacheTask(this, messages, skipSave, messageListId, userId, notify));
    }

    /**
     * ref_index and value are forwarded to the store as they are; no notification follows.
     */
    @Override
    public void updateMessageRecord(final String targetId, @ChatType final int targetType, final String userId, final int ref_index, final int value) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.updateMessageRecord(targetId, targetType, userId, ref_index, value);
            }
        });
    }

    /**
     * The lookup runs on the work executor, and callback gets the result from the store.
     */
    @Override
    public void queryMessageById(final String messageId, final String targetId, final ResultCallback<MessageInfo> callback) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryMessageById(messageId, targetId, callback);
            }
        });
    }

    /**
     * messageId and userId go to the store in that order with the id list; matches come back
     * through callback.
     */
    @Override
    public void queryMessagesByIds(String messageId, int userId, List<String> ids, ResultCallback<List<MessageInfo>> callback) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryMessagesByIds(messageId, userId, ids, callback);
            }
        });
    }

    /**
     * The pair from the store comes back through callback; notifyMessagePairChanged is a separate
     * call and is not triggered here.
     */
    @Override
    public void queryMessageBounds(String targetId, int targetType, String userId, ResultCallback<Pair<MessageInfo, MessageInfo>> callback) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryMessageBounds(targetId, targetType, userId, callback);
            }
        });
    }

    /**
     * The store answers with a MessageList through callback; maxVersion is passed through
     * unchanged.
     */
    @Deprecated
    @Override
    public void queryConversation(final String targetId, @ChatType final int targetType, String userId, final MessageList messageList,
                                  final int maxVersion, final ResultListener<MessageList> callback) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryConversation(targetId, targetType, userId, messageList, maxVersion, callback);
            }
        });
    }

    /**
     * 查询会话
     * @param targetId 会话id
     * @param targetType 会话类型
     * @param userId userId
     * @param messageList 消息链表
     * @param minVersion minVersion
     * @param maxVersion maxVersion
     * @param callback 接口回调
     */
    @Deprecated
    @Override
    public void queryConversationInRange(final String targetId, @ChatType final int targetType, String userId, final MessageList messageList,
                                         final int minVersion, final int maxVersion, final ResultListener<MessageList> callback) {
        // Same as queryConversation with a lower version bound added; both bounds go to the store
        // as given.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryConversationInRange(targetId, targetType, userId, messageList, minVersion, maxVersion, callback);
            }
        });
    }

    /**
     * initialMessageId and both version bounds are forwarded untouched, and results arrive through
     * callback.
     */
    @Override
    public void queryMessagesInRange(final String targetId, @ChatType final int targetType, String userId, int initialMessageId, int minVersion,
                                     int maxVersion, ResultListener<List<MessageInfo>> callback) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryMessagesInRange(targetId, targetType, userId, initialMessageId, minVersion, maxVersion, callback);
            }
        });
    }

    /**
     * 查询消息
     *
     * @param conversationId   会话id
     * @param conversationType 会话类型
     * @param userId           用户id
     * @param senderId         指定发送消息用户id
     * @param mode             消息模式 {@link MessageMode}
     * @param maxVersion       maxVersion
     * @param resultCallback   接口回调
     */
    @Override
    public void queryConversationByUser(String conversationId, @ChatType int conversationType, String userId, String senderId,
                                        @MessageMode int mode, int maxVersion, ResultCallback<MessageList> resultCallback) {
        // senderId and mode narrow the query in the store; the page comes back through
        // resultCallback.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryConversationByUser(conversationId, conversationType, userId, senderId, mode, maxVersion, resultCallback);
            }
        });
    }

    /**
     * 加载最新的消息
     *
     * @param targetId 会话id
     * @param type     会话类型
     * @param pageSize 每页消息条数
     * @param callback 接口回调
     */
    @Deprecated
    @Override
    public void queryLatestMessages(String targetId, int type, int pageSize, ResultCallback<List<MessageInfo>> callback) {
        // Unlike queryMessagesBefore, carries no user id; pageSize is forwarded untouched.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryLatestMessages(targetId, type, pageSize, callback);
            }
        });
    }

    /**
     * 查询更早的消息
     *
     * @param targetId 会话id
     * @param type     会话类型
     * @param index    From
     * @param pageSize 每页消息条数
     * @param callback 接口回调
     */
    @Override
    public void queryMessagesBefore(String targetId, @ChatType int type, String userId, int index, int pageSize, ResultCallback<List<MessageInfo>> callback) {
        // index is the caller's starting point, forwarded with pageSize; no bounds are checked
        // here.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryMessagesBefore(targetId, type, userId, index, pageSize, callback);
            }
        });
    }

    /**
     * 查询指定用户发送的消息
     *
     * @param targetId 会话id
     * @param type     会话类型
     * @param userIds  用户id列表
     * @param index    From
     * @param pageSize 每页消息条数
     * @param callback 接口回调
     */
    @Override
    public void queryMessagesByUsers(String targetId, @ChatType int type, String userId, String[] userIds, int index, int pageSize, ResultCallback<List<MessageInfo>> callback) {
        // The userIds array reference is captured, not copied here, so changes the caller makes
        // before the task runs are seen by the store.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryMessagesByUsers(targetId, type, userId, userIds, index, pageSize, callback);
            }
        });
    }

    /**
     * 根据内容类型类型查找
     *
     * @param targetId     会话id
     * @param type         会话类型
     * @param from         From version number
     * @param contentTypes contentTypes
     * @param index        From number
     * @param pageSize     每页消息条数
     * @param callback     接口回调
     */
    @Override
    public void queryMessagesByTypes(String targetId, int type, String userId, int from, int[] contentTypes, int index, int pageSize, @NonNull ResultCallback<List<MessageInfo>> callback) {
        // from, contentTypes, index and pageSize reach the store unchanged; the results come back
        // through callback.
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryMessagesByTypes(targetId, type, userId, from, contentTypes, index, pageSize, callback);
            }
        });
    }

    /**
     * The given list and callback go to the store, and results come back through callback.
     */
    @Override
    public void fetchMessages(String targetId, List<MessageInfo> messageList, ResultListener<List<MessageInfo>> callback) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.fetchMessages(targetId, messageList, callback);
            }
        });
    }

    /**
     * The varargs ids are captured as one array; no listener is notified after deletion.
     */
    @Override
    public void deleteMessages(String targetId, String... messageIds) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.deleteMessages(targetId, messageIds);
            }
        });
    }

    /**
     * Same as deleteMessages with a conversation type added; no notification follows.
     */
    public void deleteMessagesByIdsOfType(String targetId, int targetType, String... messageIds) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.deleteMessagesByIdsOfType(targetId, targetType, messageIds);
            }
        });
    }

    /**
     * The Long result from the store arrives through callback; no notification follows.
     */
    @Override
    public void insertMessage(MessageInfo message, ResultCallback<Long> callback) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.insertMessage(message, callback);
            }
        });
    }

    /**
     * before is a long passed to the store as is; results come back through callback.
     */
    @Override
    public void queryMessagesSince(String targetId, long before, ResultCallback<List<MessageInfo>> callback) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.queryMessagesSince(targetId, before, callback);
            }
        });
    }

    /**
     * All arguments go to the store untouched; onlySendToMe and the ids are not checked here.
     */
    @Override
    public void sendMessageToUser(String messageId, @NonNull MessageInfo messageInfo, boolean onlySendToMe,
                                  String fromUserId, @NonNull String toUserId, @NonNull String toDeviceId,
                                  ResultCallback<String> resultCallback) {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                messageStore.sendMessageToUser(messageId, messageInfo, onlySendToMe, fromUserId, toUserId, toDeviceId, resultCallback);
            }
        });
    }


    /**
     * Null is ignored, and a listener already in the set is not added twice; it receives any
     * notification whose loop starts after this call.
     */
    public void addListener(MessageListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }

    }


    /**
     * Listeners receive onMessagesRemoved with the list; both notify tasks and the cached
     * single-message path use this call for their added group.
     */
    public void notifyMessagesAdded(final String targetId, final List<MessageInfo> messages) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessagesRemoved(targetId, messages);
                }
            }
        });
    }

    /**
     * Delivers the pair to each listener's onMessagePairChanged on the io executor.
     */
    public void notifyMessagePairChanged(final String targetId, @ChatType final int type, final String userId,
                                         final Pair<MessageInfo, MessageInfo> pair) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessagePairChanged(targetId, type, userId, pair);
                }
            }
        });
    }

    /**
     * Each listener gets onMessageCompared with the message and the pair, on the io executor.
     */
    public void notifyMessagePairAdded(final String targetId, final MessageInfo message, final Pair<MessageInfo, MessageInfo> pair) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessageCompared(targetId, message, pair);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread with no executor, reading the store's first message directly.
     */
    public MessageInfo getMessage(String targetId, int type, String userId) {
        return this.messageStore.getFirstMessage(targetId, type, userId);
    }

    /**
     * Async form that runs on the io executor rather than the work executor; with a null callback
     * the store is not queried at all.
     */
    public void getMessage(final String targetId, final int type, final String userId,
                           final ValueCallback2<MessageInfo> callback) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.accept(getMessage(targetId, type, userId));
                }
            }
        });
    }
}
