/*
 * Wraps a MessageStore and offers message storage operations: saving and inserting messages, bulk
 * status updates, read marking by index range, deletes and several paged queries. Writes usually
 * open the store's Database and run between beginTransaction, setTransactionSuccessful and
 * endTransaction. They log and swallow any exception, so callers get no error signal from them.
 * Queries run on the calling thread; most then post their result through mainThreadExecutor, while
 * queryLastMessage, queryMessagesByIds and queryMessageBounds answer their callback directly.
 * queryMessageById chains FirstLoadCallback, SecondLoadCallback and ThirdLoadCallback, which call
 * back into this class through queryLastMessage and mainThreadExecutor.
 */
package cn.gardero.im.core.message.model;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.kit.callback.ResultCallback;
import app.im.kit.chat.callback.SendCallback2;
import app.im.kit.chat.callback.SendCallback;
import im.kit.sdk.chat.result.ResultListener;
import lib.im.sdk.chat.sender.ConversationContext;
import cn.gardero.im.core.entity.MessageState;
import im.sdk.ImConfig;
import app.store.db.ColumnNames;
import app.store.db.Database;
import app.store.db.SqlBuilder;
import im.kit.sdk.core.task.TaskExecutor;
import im.sdk.concurrent.task.TaskRunner;
import im.sdk.log.Logger;

import cn.gardero.im.common.stat.BizLogBuilder;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;
import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.attitude.MessageAttributeUtils;
import cn.gardero.im.core.message.MessageMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 和本地存储层打交互
 */
public class MessageLocalModel implements MessageRepository, ColumnNames {

    /**
     * The same tag string is written out literally in the load callback classes, so changing it
     * here does not change their log lines.
     */
    private static final String LOG_TAG = "ChatModule#MessageModule#MessageLocalModel";

    /**
     * An index above -1 marks a message that already has a stored index, and such a message takes
     * the update path in saveMessage and markMessagesRead; -1 or less takes the insert path.
     */
    public static final int INVALID_INDEX = -1;
    private static final String MESSAGE_TABLE = "message";

    /**
     * Package-private so SecondLoadCallback and ThirdLoadCallback can post through it; most query
     * results and fromNet fill callbacks are delivered through it rather than called on the
     * calling thread.
     */
    TaskExecutor mainThreadExecutor = new TaskRunner();
    /**
     * Assigned once in the constructor and never reassigned in this class; every read and write
     * here goes through it.
     */
    private MessageStore database;

    public MessageLocalModel(ImConfig config) {
        this.database = new MessageStore(config);
    }

    /**
     * Groups the messages by chatType, then writes index data through fillIndexes in chunks of at
     * most 500; for example, 1200 messages of one chatType become calls with 500, 500 and 200
     * messages. It is synchronized, so it never overlaps another synchronized call on this
     * instance, and fetchMessages takes the same lock. The callback receives the very list that
     * was passed in: with fromNet it is posted to mainThreadExecutor, otherwise it runs on the
     * calling thread before this returns. messageInfoList must not be null.
     */
    public synchronized void fillMessagesIndex(String user, List<MessageInfo> messageInfoList, ResultListener<List<MessageInfo>> callback, boolean fromNet) {
        Logger.error(LOG_TAG, "fillMessagesIndex >> size: %s", messageInfoList.size());
        long startTime = System.currentTimeMillis();
        // The grouping uses a HashMap, so the order in which chatType groups are written is not
        // the input order; messages keep their relative order within a group.
        Map<Integer, List<MessageInfo>> group = new HashMap<>();
        for (MessageInfo message : messageInfoList) {
            List<MessageInfo> ob = group.get(message.getChatType());
            if (ob == null) {
                ob = new ArrayList<>();
                group.put(message.getChatType(), ob);
            }
            ob.add(message);
        }
        for (Map.Entry<Integer, List<MessageInfo>> entry : group.entrySet()) {
            for (List<MessageInfo> messages : splitIntoChunks(entry.getValue(), 500)) {
                database.fillIndexes(user, entry.getKey(), messages);
            }
        }
        Logger.info(LOG_TAG, "fillMessagesIndex >> costTime: %s", (System.currentTimeMillis() - startTime));
        if (callback != null) {
            if (fromNet) {
                mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(messageInfoList);
                    }
                });
            } else {
                callback.onResult(messageInfoList);
            }
        }
    }

    /**
     * 一次性拉取数据库所有消息, 用于加载
     */
    public List<MessageInfo> loadAllMessages() {
        // uptimeMillis measures elapsed time without being affected by wall-clock changes; the
        // load_all stat reports the message count as k1 and the load time in milliseconds as k2.
        long startTime = SystemClock.uptimeMillis();
        // Loads every stored message into one list in memory.
        List<MessageInfo> list = database.loadAll();
        Logger.error(LOG_TAG, "loadAll 消息数量为" + list.size());
        BizLogBuilder.stat("load_all").put("k1", "" + list.size()).put("k2", "" + (SystemClock.uptimeMillis() - startTime)).report();
        return list;
    }

    /**
     * 清理未读数
     */
    public void markMessageRangeAsReadWithTransaction(String user, @ChatType int chatType, String targetId, int startIndex, int endIndex, boolean useTransaction) {
        long start = System.currentTimeMillis();
        // Opens the Database first so that the transaction, when requested, wraps the update. With
        // useTransaction false no transaction starts here, which lets a caller run this inside its
        // own.
        Database db = database.openDatabase();
        try {
            if (useTransaction) {
                db.beginTransaction();
            }
            if (database != null) {
                // Changes state from 5 to 6 for rows of this conversation whose msg_index lies in
                // the closed range; for example, startIndex 10 and endIndex 12 touches indexes 10,
                // 11 and 12. Rows in any other state are left as they are.
                this.database.updateWhere(user,
                        chatType,
                        targetId,
                        new String[]{"state"},
                        new Object[]{6},
                        " AND msg_index>=? AND msg_index<=? AND state=?",
                        new Object[]{startIndex, endIndex, 5});
            }
            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception exp) {
            Logger.error(LOG_TAG, "markMessageListAsRead >> Exception");
            Logger.error(LOG_TAG, exp);
        } finally {
            if (useTransaction) {
                db.endTransaction();
            }
        }
        Logger.info(LOG_TAG, "markMessageListAsRead >> chatType:%s targetId:%s, index: [%s:%s] costTime:%s", chatType, targetId, startIndex, endIndex, (System.currentTimeMillis() - start));
    }

    @Override
    public void markMessagesRead(String user, List<MessageInfo> list, @MessageState int targetState) {
        // Inserts or updates messages group by group: a message with an index above INVALID_INDEX
        // is updated through updateMessageListByMessageIndex, one without is inserted, and each
        // conversation that received inserts gets updateConversation with its insert count. A null
        // or empty list only logs.
        if (list == null || list.size() == 0) {
            Logger.error(LOG_TAG, "addOrUpdateMessageList >> 'list' is null or empty");
            return;
        }

        long start = System.currentTimeMillis();
        int total = 0;
        // groupByChatType drops null entries, so every message in a group shares one chatType;
        // that is what lets updateConversation below use the chatType of the last message handled.
        SparseArray<List<MessageInfo>> map = groupByChatType(list);
        for(int i = 0; i<map.size(); i++){
            List<MessageInfo> threadChatList = map.valueAt(i);
            if(threadChatList == null || threadChatList.size() <=0){
                continue;
            }
            Database db = database.openDatabase();
            // index survives across transactions: the outer loop starts a new transaction from
            // wherever the previous one stopped.
            int index = 0;
            while (index < threadChatList.size()) {
                MessageInfo msg = null;
                db.beginTransaction();
                try {
                    /**
                     * 添加/更新新消息
                     */
                    int num = 0;
                    Map<String, Integer> insertedCounts = new HashMap<>();
                    // The inner loop tries to finish the whole group in one transaction, and only
                    // an exception ends it early.
                    while (index < threadChatList.size()) {
                        msg = threadChatList.get(index);
                        if (msg.getIndex() > INVALID_INDEX) {
                            // Passes useTransaction false so the update joins the transaction
                            // opened above instead of opening its own.
                            updateMessageListByMessageIndex(user, Collections.singletonList(msg), false);
                        } else {
                            num++;
                            database.insertMessage(user, msg, 74419726);
                            // Counts inserts per targetId; for example, two new messages to x and
                            // one to y give {x=2, y=1}, which are later applied as
                            // updateConversation(2, …, x) and updateConversation(1, …, y).
                            Integer count = insertedCounts.get(msg.getTargetId());
                            insertedCounts.put(msg.getTargetId(), count == null ? 1 : count + 1);
                        }
                        index++;
                    }
                    /**
                     * 同时更新当前数据的会话信息
                     */
                    if (msg != null && num > 0) {
                        for (Map.Entry<String, Integer> entry : insertedCounts.entrySet()) {
                            database.updateConversation(entry.getValue(), user, msg.getChatType(), entry.getKey());
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception exp) {
                    Logger.error(LOG_TAG, "addOrUpdateMessageList >> Exception");
                    Logger.error(LOG_TAG, exp);
                    // index still points at the message that threw, so this skips it and the next
                    // pass resumes after it; messages handled earlier in this pass belong to the
                    // transaction that now ends unmarked.
                    index++;
                } finally {
                    db.endTransaction();
                }
                total += threadChatList.size();
            }
        }
        Logger.debug(LOG_TAG, "addOrUpdateMessageList >> total: %s, success: %s, costTime: %s", list.size(), total, (System.currentTimeMillis() - start));
    }

    /**
     * 更新消息数据
     */
    @Override
    public void updateMessage(String user, MessageInfo message) {
        // Delegates to the store's saveMessage without opening a transaction, unlike saveMessage
        // in this class, which branches on the index.
        Logger.info(LOG_TAG, "update: %s", message);
        if (database != null) {
            this.database.saveMessage(user, message);
        }
    }

    @Override
    public void saveMessage(String user, final MessageInfo message) {
        /**
         * 已有索引的消息按索引更新
         */
        if (message.getIndex() > INVALID_INDEX) {
            removeMessagesFrom(user, Collections.<MessageInfo>singletonList(message));
            return;
        }

        final long start = System.currentTimeMillis();
        Database db = this.database.openDatabase();
        try {
            db.beginTransaction();
            // This is the same store constant markMessagesRead passes for inserts. The insert runs
            // first, so an exception here skips the conversation update.
            this.database.insertMessage(user, message, 74419726);
            this.database.updateConversation(1, user, message.getChatType(), message.getTargetId());
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            Logger.error(LOG_TAG, "addOrUpdateMessage >> Exception");
            Logger.error(LOG_TAG, exception);
        } finally {
            db.endTransaction();
        }
        Logger.info(LOG_TAG, "addOrUpdateMessage >> message: %s costTime: %s", message, (System.currentTimeMillis() - start));
    }

    @Deprecated
    @Override
    public void saveMessageWithCallback(String user, final MessageInfo message, final SendCallback callback) {
        // Only saveMessage runs here; this method does not invoke the SendCallback.
        saveMessage(user, message);
    }

    /**
     * 批量修改消息状态
     */
    @Override
    public void updateMessagesByStatus(final String user, List<MessageInfo> list, @MessageState int state) {
        // Writes state through the store's updateMessage for every message, grouped by chatType
        // with one transaction per group. An exception logs, skips the message that threw and
        // resumes the group in a fresh transaction, the same retry scheme as markMessagesRead.
        // Null or empty input only logs.
        if (list == null || list.size() == 0) {
            Logger.error(LOG_TAG, "updateMessageList >> messageInfoList is empty.");
            return;
        }
        int totalSuccessNum = 0;
        long start = System.currentTimeMillis();
        SparseArray<List<MessageInfo>> groupMessageList = groupByChatType(list);
        for (int i =0; i< groupMessageList.size(); i++) {
            List<MessageInfo> threadChatMessages = groupMessageList.valueAt(i);
            if (threadChatMessages == null || threadChatMessages.size() <= 0) {
                continue;
            }
            Database db = database.openDatabase();
            int index = 0;
            while (index < threadChatMessages.size()) {
                MessageInfo messageInfo = null;
                try {
                    db.beginTransaction();
                    while (index < threadChatMessages.size()) {
                        messageInfo = threadChatMessages.get(index);
                        if (database != null) {
                            this.database.updateMessage(user, messageInfo, state);
                        }
                        index++;
                    }
                    db.setTransactionSuccessful();
                } catch (Exception exception) {
                    Logger.error(LOG_TAG, "updateMessageList >> Exception");
                    Logger.error(LOG_TAG, exception);
                    index++;
                } finally {
                    db.endTransaction();
                }
                totalSuccessNum += threadChatMessages.size();
            }
        }

        long costTime = System.currentTimeMillis() - start;

        Logger.debug(LOG_TAG, "updateMessageList >> total: %s, success: %s, costTime: %s", list.size(), totalSuccessNum, costTime);
    }


    @Deprecated
    @Override
    public void sendMessage(final String user, MessageInfo message, SendCallback2 callback, SendCallback sendCallback, boolean useTransaction) {
        // Behaves exactly as saveMessage(user, message).
        saveMessage(user, message);
    }


    @Override
    public void deleteMessagesOf(String user, List<MessageInfo> messageInfoList) {
        // Goes through updateMessagesByStatus with the state 72125960 rather than through any
        // delete call of the store.
        updateMessagesByStatus(user, messageInfoList, 72125960);
    }

    @Override
    public void removeMessagesFrom(String user, List<MessageInfo> list) {
        // Updates each message by index inside one transaction; saveMessage relies on this for
        // messages that already have an index.
        updateMessageListByMessageIndex(user, list, true);
    }

    @Override
    public void removeMessages(String user, List<MessageInfo> messageInfoList) {
        // Collects the message ids in list order and deletes them through deleteMessages in one
        // transaction; a null or empty list only logs.
        long startTime = System.currentTimeMillis();
        if (messageInfoList != null && !messageInfoList.isEmpty()) {
            String[] messageIdList = new String[messageInfoList.size()];
            for (int i = 0; i < messageInfoList.size(); i++) {
                MessageInfo info = messageInfoList.get(i);
                messageIdList[i] = info.getMessageId();
            }
            deleteMessages(user, messageIdList);
            Logger.info(LOG_TAG, "deleteMessages >> messageInfoList: %s", messageInfoList, (System.currentTimeMillis() - startTime));
        } else {
            Logger.info(LOG_TAG, "deleteMessages >> messageInfoList is null");
        }
    }

    @Override
    public void queryLastMessage(String user, int chatType, String messageId, ResultCallback<MessageInfo> callback) {
        // Looks the message up by messageId alone; chatType appears only in the log line. The
        // callback runs on the calling thread before this returns: onSuccess gets the first row
        // when any row matches, and otherwise onFailure gets MESSAGE_NOT_FOUND's code as a string
        // and its message followed by the id.
        long startTime = System.currentTimeMillis();
        List<MessageInfo> list = new ArrayList<>();
        MessageStore database = this.database;
        if (database != null) {
            List<MessageInfo> result = database.queryById(user, messageId);
            if (result != null && !result.isEmpty()) {
                list.addAll(result);
            }
        }
        Logger.info(LOG_TAG, "loadMessage >> chatType: %s messageId: %s, costTime: %s", chatType, messageId, (System.currentTimeMillis() - startTime));
        if (list.isEmpty()) {
            callback.onFailure(String.valueOf(ConversationContext.MESSAGE_NOT_FOUND.getCode()), ConversationContext.MESSAGE_NOT_FOUND.getMessage() + messageId);
        } else {
            MessageInfo message = list.get(0);
            Logger.info(LOG_TAG, "loadMessage >> listSize:%s last message: %s", list.size(), message);
            callback.onSuccess(message);
        }
    }

    @Override
    public void queryMessagesByIds(String user, int chatType, List<String> messageIds, ResultCallback<List<MessageInfo>> callback) {
        // messageIds must not be null, because it is copied into an array for queryByIds. The
        // callback runs synchronously with every matching row, or with MESSAGE_NOT_FOUND and the
        // id list appended to its message when none match, so a partial hit still counts as
        // success.
        long startTime = System.currentTimeMillis();
        List<MessageInfo> list = new ArrayList<>();
        String[] ids = messageIds.toArray(new String[messageIds.size()]);
        MessageStore database = this.database;
        if (database != null) {
            List<MessageInfo> result = database.queryByIds(user, ids);
            if (result != null && !result.isEmpty()) {
                list.addAll(result);
            }
        }
        Logger.info(LOG_TAG, "loadMultiMessage >> chatType: %d, messageIds: %s, costTime: %s", chatType, messageIds, (System.currentTimeMillis() - startTime));
        if (list.isEmpty()) {
            callback.onFailure(String.valueOf(ConversationContext.MESSAGE_NOT_FOUND.getCode()), ConversationContext.MESSAGE_NOT_FOUND.getMessage() + messageIds);
        } else {
            Logger.info(LOG_TAG, "loadMultiMessage >> listSize: %s", list.size());
            callback.onSuccess(list);
        }
    }

    @Override
    public void deleteConversation(String user, @ChatType int chatType, String targetId) {
        // Sets state 5 to 6 for every message of the conversation; this is the change
        // markMessageRangeAsReadWithTransaction makes, but without msg_index bounds.
        long startTime = System.currentTimeMillis();
        Database db = this.database.openDatabase();
        int currentState = 5;
        int toState = 6;
        try {
            db.beginTransaction();
            if (database != null) {
                database.updateWhere(user,
                        chatType,
                        targetId,
                        new String[]{"state"},
                        new Object[]{toState},
                        " AND state=?",
                        new Object[]{currentState});
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            Logger.error(LOG_TAG, "markMessageListAsRead >> Exception");
            Logger.error(LOG_TAG, exception);
        } finally {
            db.endTransaction();
        }
        Logger.info(LOG_TAG, "markMessageListAsRead >> chatType:%s targetId:%s, costTime:%s", chatType, targetId, (System.currentTimeMillis() - startTime));
    }

    @Override
    public void clearConversation(String user, @ChatType int chatType, String targetId) {
        // Runs the store's clearConversation in a transaction; clearMessages differs only by
        // calling forceClearConversation.
        long startTime = System.currentTimeMillis();
        Database db = this.database.openDatabase();
        try {
            db.beginTransaction();
            if (database != null) {
                database.clearConversation(user, chatType, targetId);
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            // 删除消息异常
            Logger.error(LOG_TAG, "deleteMessagesByTargetId >> Exception");
            Logger.error(LOG_TAG, exception);
        } finally {
            db.endTransaction();
        }
        Logger.info(LOG_TAG, "deleteMessagesByTargetId >> chatType: %s targetId: %s", chatType, targetId, (System.currentTimeMillis() - startTime));
    }

    /**
     * Hands out the store itself, so callers can write outside the transactions this class opens.
     */
    public MessageStore getDatabase(){
        return this.database;
    }

    @Deprecated
    @Override
    public void clearMessages(String user, int chatType, String targetId) {
        long startTime = System.currentTimeMillis();
        Database db = this.database.openDatabase();
        try {
            db.beginTransaction();
            if (database != null) {
                database.forceClearConversation(user, chatType, targetId);
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            // 删除消息异常
            Logger.error(LOG_TAG, "forceDeleteMessagesByTargetId >> Exception");
            Logger.error(LOG_TAG, exception);
        } finally {
            db.endTransaction();
        }
        Logger.info(LOG_TAG, "forceDeleteMessagesByTargetId >> chatType: %s targetId: %s", chatType, targetId, (System.currentTimeMillis() - startTime));
    }

    @Override
    public void updateMessageRecord(String user, @ChatType int chatType, String targetId, int minMessageIndex, int maxMessageIndex) {
        // Always runs the range update in its own transaction, and both index bounds are
        // inclusive.
        markMessageRangeAsReadWithTransaction(user, chatType, targetId, minMessageIndex, maxMessageIndex, true);
    }

    @Override
    public void queryMessageBounds(String user, int chatType, String targetId, ResultCallback<Pair<MessageInfo, MessageInfo>> callback) {
        // Fetches the conversation's first and last message with two separate queries and answers
        // synchronously. If only one side is found, the Pair holds null for the other; onFailure
        // is used only when both are missing.
        long startTime = System.currentTimeMillis();

        MessageInfo firstMessage = null;
        MessageInfo lastMessage = null;

        if (database != null) {
            List<MessageInfo> first = database.queryFirst(user, chatType, targetId);
            if (first != null && !first.isEmpty()) {
                firstMessage = first.get(0);
            }
            List<MessageInfo> last = database.queryLast(user, chatType, targetId);
            if (last != null && !last.isEmpty()) {
                lastMessage = last.get(0);
            }
            Logger.info(LOG_TAG, "loadLastAndAtMessages >> chatType: %s targetId: %s", chatType, targetId, (System.currentTimeMillis() - startTime));
            if (firstMessage == null && lastMessage == null) {
                callback.onFailure(String.valueOf(ConversationContext.MESSAGE_NOT_FOUND.getCode()), ConversationContext.MESSAGE_NOT_FOUND.getMessage());
            } else {
                callback.onSuccess(Pair.create(firstMessage, lastMessage));
            }
        }
    }

    @Override
    public void queryMessageById(String user, String messageId, ResultCallback<MessageInfo> callback) {
        // startTime is shared through the chain so that each stage logs the time since this call.
        // A hit on the first lookup reaches the callback on the calling thread, while hits or the
        // final miss on later lookups are posted to mainThreadExecutor. Only the third miss is
        // reported, with that lookup's error.
        long startTime = System.currentTimeMillis();

        // 依次按会话类型 1、2、3 查找该消息
        queryLastMessage(user, 1, messageId, new FirstLoadCallback(this, messageId, startTime, callback, user));
    }


    @Deprecated
    @Override
    public void queryConversation(String user, @ChatType int chatType, String targetId, MessageList list, int targetMessageIndex, ResultListener<MessageList> callback) {
        // Only writes an error log line.
        Logger.error(LOG_TAG, "loadMessageList >> this method is deprecated chatType: %s targetId: %s", chatType, targetId);
    }

    @Deprecated
    @Override
    public void queryConversationInRange(String user, @ChatType int chatType, String targetId, MessageList list, int targetMessageIndex, int minTargetMessageIndex, ResultListener<MessageList> callback) {
        // Only writes an error log line.
        Logger.error(LOG_TAG, "loadMessageListByTargetIndex >> this method is deprecated chatType: %s targetId: %s", chatType, targetId);
    }

    @Override
    public void queryConversationByUser(String user, int chatType, String targetId, String referMessageId, @MessageMode int mode, int limitSize, @NonNull final ResultCallback<MessageList> callback) {
        // Loads a page of conversation history around a reference message and posts the resulting
        // MessageList to mainThreadExecutor. A found referMessageId leads to queryHistoryAt with
        // that message's index and seqNo; an empty referMessageId leads to queryHistory with index
        // -1.
        Logger.error(LOG_TAG, "loadMessageListFromHistory >> chatType: %s targetId: %s", chatType, targetId);
        long startTime = System.currentTimeMillis();
        if (this.database == null) {
            Logger.error(LOG_TAG, "loadMessageListFromHistory >> fail to load table");
            BizLogBuilder.stat("load_from_history_exception")
                    .put("k5", "loadMessageListFromHistory_fail_to_load_table").report();
            callback.onSuccess(new MessageList(chatType, targetId));
            return;
        }

        MessageInfo referMessage = null;
        if (this.database != null) {
            // An empty referMessageId skips the lookup, which leads to the queryHistory branch
            // below.
            if(!TextUtils.isEmpty(referMessageId)){
                List<MessageInfo> result = this.database.queryById(user, referMessageId);
                Logger.info(LOG_TAG, "loadMessage >> chatType: %s messageId: %s, costTime: %s", chatType, referMessageId, (System.currentTimeMillis() - startTime));
                if(result != null && !result.isEmpty()){
                    referMessage = result.get(0);
                    Logger.info(LOG_TAG, "loadMessage >> listSize:%s last message: %s", result.size(), referMessage);
                }
            }
        }

        int finalLimitSize = limitSize;
        // A limitSize of 0 or below becomes 1, so at least one message is requested.
        if (finalLimitSize <= 0) {
            finalLimitSize = 1;
        }
        MessageList list = new MessageList(chatType, targetId);
        if(referMessage != null){
            int referMsIndex = referMessage.getIndex();
            long referMsSeqNo = referMessage.getSeqNo();
            if(mode == 2){
                list.addAll(this.database.queryHistoryAt(user, chatType, targetId, mode, referMsIndex, referMsSeqNo, finalLimitSize));
            }else{
                list.addAll(this.database.queryHistoryAt(user, chatType, targetId, mode, referMsIndex, referMsSeqNo, finalLimitSize));
            }
        }else{
            // A referMessageId that was given but not found falls through both branches and leaves
            // the list empty.
            if(TextUtils.isEmpty(referMessageId)){
                if(mode == 2){
                    list.addAll(0, this.database.queryHistory(user, chatType, targetId, mode, -1, finalLimitSize));
                }else{
                    list.addAll(0, this.database.queryHistory(user, chatType, targetId, mode, -1, finalLimitSize));
                }
            }
        }
        // msg feeds the load_from_history stat as k5; the info log formats the same arguments
        // separately, so costTime can differ slightly between the two.
        String msg = String.format("loadMessageListFromHistory >> chatType: %s targetId: %s, timestamp: %s, targetMessageIndex: %s limitSize: %s costTime: %s resultSize:%s", chatType, targetId, referMessageId, mode, finalLimitSize, (System.currentTimeMillis() - startTime), list.size());
        Logger.info(LOG_TAG, "loadMessageListFromHistory >> chatType: %s targetId: %s, timestamp: %s, targetMessageIndex: %s limitSize: %s costTime: %s resultSize:%s", chatType, targetId, referMessageId, mode, finalLimitSize, (System.currentTimeMillis() - startTime), list.size());
        BizLogBuilder.stat("load_from_history").put("k5", msg).report();
        final MessageList messages = list;
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(messages);
            }
        });
    }

    @Override
    public void queryMessagesInRange(String user, @ChatType int chatType, String targetId, int messageIndex, int targetMessageIndex, int limitSize, ResultListener<List<MessageInfo>> callback) {
        // Reads from the store's queryRange, keeps only the first element of its Pair cast to a
        // collection of messages, and posts the list to mainThreadExecutor. A limitSize of 0 or
        // below becomes 1.
        long startTime = System.currentTimeMillis();
        if (limitSize <= 0) {
            limitSize = 1;
        }
        List<MessageInfo> list = new LinkedList<>();
        if (!list.isEmpty()) {
            messageIndex = list.get(0).getIndex();
        }
        Collection<MessageInfo> result;

        int size = Math.max(0, limitSize - list.size());
        if (size == 0) {
            size = limitSize;
        }
        // Only first of the returned Pair is used; whatever queryRange returns as second is
        // dropped here.
        result = (Collection<MessageInfo>) this.database.queryRange(user, chatType, targetId, messageIndex, targetMessageIndex, size).first;
        list.addAll(0, result);
        Logger.info(LOG_TAG, "loadMessageListByTargetIndex >> chatType: %s targetId: %s, messageIndex: %s, targetMessageIndex: %s limitSize: %s costTime: %s resultSize:%s", chatType, targetId, messageIndex, targetMessageIndex, limitSize, (System.currentTimeMillis() - startTime), list.size());
        final List<MessageInfo> messages = list;
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(messages);
            }
        });
    }

    @Override
    @Deprecated
    public void queryLatestMessages(String user, int messageIndex, int pageSize, ResultCallback<List<MessageInfo>> callback) {
        Logger.error(LOG_TAG, "loadMessageList >> this method is deprecated messageIndex: %s pageSize: %s", messageIndex, pageSize);
    }

    @Override
    public void queryMessagesBefore(String user, @ChatType int chatType, String targetId, int messageIndex, int pageSize, ResultCallback<List<MessageInfo>> callback) {
        // Uses queryHistory with mode fixed to 1 and messageIndex as the reference, unlike
        // queryConversationByUser, which passes the caller's mode; the LinkedList copy is what
        // gets posted.
        long startTime = System.currentTimeMillis();
        List<MessageInfo> list = new LinkedList<>();
        List<MessageInfo> result;
        result = this.database.queryHistory(user, chatType, targetId, 1, messageIndex, pageSize);
        list.addAll(result);
        Logger.info(LOG_TAG, "loadMessageList >> chatType: %s targetId: %s, messageIndex: %s, pageSize: %s costTime: %s", chatType, targetId, messageIndex, pageSize, (System.currentTimeMillis() - startTime));
        final List<MessageInfo> messages = list;
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(messages);
            }
        });
    }

    @Override
    public void queryMessagesByUsers(String user, @ChatType int chatType, String targetId, String[] fromIds, int messageIndex, int pageSize, ResultCallback<List<MessageInfo>> callback) {
        // Filters by the given sender ids through queryByTypes and posts the page to
        // mainThreadExecutor.
        long startTime = System.currentTimeMillis();
        List<MessageInfo> list = new LinkedList<>();
        List<MessageInfo> result;
        result = this.database.queryByTypes(user, chatType, targetId, fromIds, messageIndex, pageSize);
        list.addAll(result);
        Logger.info(LOG_TAG, "loadMessageList >> chatType: %s targetId: %s, dateType: %s messageIndex: %s pageSize: %s costTime: %s", chatType, targetId, fromIds, messageIndex, pageSize, (System.currentTimeMillis() - startTime));
        final List<MessageInfo> messages = list;
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(messages);
            }
        });
    }

    /**
     * 辅助函数, 分片类数据, 有时候防止数据过多的缓冲
     */
    private <E> Set<List<E>> splitIntoChunks(List<E> list, int limitSize) {
        // A list of up to limitSize is returned as the same object, not a copy; a longer one is
        // copied into slices, so 1200 items with limit 500 give [0,500), [500,1000) and
        // [1000,1200). The HashSet keeps no order, so slices may come back in any order.
        Set<List<E>> result = new HashSet<>();
        if (list.size() <= limitSize) {
            result.add(list);
        } else {
            int start = 0;
            int end;
            while (start < list.size()) {
                // end never passes list.size(), so the last slice takes whatever remains.
                end = Math.min(limitSize, list.size() - start) + start;
                result.add(new CopyOnWriteArrayList<>(list.subList(start, end)));
                start = end;
            }
        }
        return result;
    }

    /**
     * 辅助函数, 根据消息状态加载消息
     */
    @Override
    public void queryMessagesByTypes(String user, @ChatType int chatType, String targetId, int direction, int[] states, int referMessageIndex, int pageSize, @NonNull ResultCallback<List<MessageInfo>> callback) {
        // direction, states, referMessageIndex and pageSize go straight to queryByFlagAndState;
        // callback must not be null, since the posted task calls it.
        long startTime = System.currentTimeMillis();
        List<MessageInfo> list = new LinkedList<>();
        List<MessageInfo> result;
        result = this.database.queryByFlagAndState(user, chatType, targetId, direction, states, referMessageIndex, pageSize);
        list.addAll(result);
        Logger.info(LOG_TAG, "loadMessageListByFlagAndState >> chatType: %s targetId: %s, flags: %s state: {%s} messageIndex: %s pageSize: %s costTime: %s", chatType, targetId, direction, SqlBuilder.join(",", new Object[]{states}), referMessageIndex, pageSize, (System.currentTimeMillis() - startTime));
        final List<MessageInfo> messages = list;
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(messages);
            }
        });
    }

    /**
     * 同步所有库存消息数据
     */
    @Override
    public synchronized void fetchMessages(String user, List<MessageInfo> messageList, ResultListener<List<MessageInfo>> callback) {
        // Holds this instance's lock and re-enters it in fillMessagesIndex; fromNet true means the
        // callback is posted to mainThreadExecutor.
        fillMessagesIndex(user, messageList, callback, true);
    }

    /**
     * 删除消息(清理)
     */
    @Override
    public void deleteMessages(String user, String... messageIds) {
        // Deletes all the given ids in one store call inside a transaction; an exception is logged
        // and the caller sees nothing.
        long startTime = System.currentTimeMillis();
        Database db = this.database.openDatabase();
        try {
            db.beginTransaction();
            if (database != null) {
                database.deleteMessagesByIds(user, messageIds);
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            // 删除消息异常
            Logger.error(LOG_TAG, "deleteMessagesByMessageIds >> Exception");
            Logger.error(LOG_TAG, exception);
        } finally {
            db.endTransaction();
        }
        Logger.info(LOG_TAG, "deleteMessagesByMessageIds >> messageIds: %s", messageIds, (System.currentTimeMillis() - startTime));
    }

    public void deleteMessagesByIdsOfType(String user, int chatType, String... messageIds) {
        // The same delete as deleteMessages; chatType is used only in the log line.
        long startTime = System.currentTimeMillis();
        Database db = this.database.openDatabase();
        try {
            db.beginTransaction();
            if (database != null) {
                database.deleteMessagesByIds(user, messageIds);
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            // 删除消息异常
            Logger.error(LOG_TAG, "deleteMessagesByTargetId >> Exception");
            Logger.error(LOG_TAG, exception);
        } finally {
            db.endTransaction();
        }
        Logger.info(LOG_TAG, "deleteMessagesByMessageIds >> chatType: %s messageIds: %s costTime: %s", chatType, messageIds, (System.currentTimeMillis() - startTime));
    }

    @Override
    public void recallMessageToUser(@NonNull final String user, @NonNull MessageInfo message, boolean local, @NonNull final String senderAppUid, @NonNull final String attributeKey, @NonNull final String attributeValue, @Nullable final ResultCallback<String> callback) {
        // Loads the stored message through queryLastMessage, adds the sender app uid with the
        // given attribute key and value through MessageAttributeUtils.addAppUid, and writes it
        // with the store's updateMessage and the constant 1024. Lookup failures are forwarded
        // unchanged, a data object that is not MessageData gives 5001404, and a store exception
        // gives 5001405. Every path allows a null callback.
        queryLastMessage(user, message.getChatType(), message.getMessageId(), new ResultCallback<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo result) {
                // instanceof is false for null, so this also covers a missing data object.
                if (!(result.getDataObject() instanceof MessageData)) {
                    if (callback != null) {
                        callback.onFailure("5001404", "本地消息不存在");
                    }
                    return;
                }
                MessageData messageData = (MessageData) result.getDataObject();
                if (messageData == null) {
                    if (callback != null) {
                        callback.onFailure("5001404", "本地消息不存在");
                    }
                    return;
                }
                // The returned attributes replace the old ones on the MessageData held by result,
                // which is the object updateMessage then writes.
                messageData.attributes = MessageAttributeUtils.addAppUid(messageData.attributes, user, senderAppUid, attributeKey, attributeValue);
                long startTime = System.currentTimeMillis();
                if (database != null) {
                    Database db = database.openDatabase();
                    try {
                        db.beginTransaction();
                        database.updateMessage(user, result, 1024);
                        db.setTransactionSuccessful();
                        // onSuccess runs after setTransactionSuccessful but before endTransaction,
                        // so it executes while the transaction is still open.
                        if (callback != null) {
                            callback.onSuccess(result.getMessageId());
                        }
                    } catch (Exception exception) {
                        Logger.error(LOG_TAG, "addMessageAttribute >> Exception");
                        if (callback != null) {
                            callback.onFailure("5001405", "本地消息更新失败");
                        }
                    } finally {
                        db.endTransaction();
                    }
                }
                Logger.info(LOG_TAG, "addMessageAttribute >> chatType: %s targetId: %s", result.getChatType(), result.getTargetId(), (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                if (callback != null) {
                    callback.onFailure(errCode, errMessage);
                }
            }
        });
    }

    @Override
    public void sendMessageToUser(final String user, @NonNull MessageInfo message, boolean local, final String senderAppUid, @NonNull String replyAppId, @NonNull String replyAppToken, final ResultCallback<String> callback) {
        // Follows the same flow as recallMessageToUser, but removes the sender app uid through
        // MessageAttributeUtils.removeAppUid before writing with the constant 1024.
        queryLastMessage(user, message.getChatType(), message.getMessageId(), new ResultCallback<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo result) {
                if (!(result.getDataObject() instanceof MessageData)) {
                    return;
                }
                MessageData messageData = (MessageData) result.getDataObject();
                if (messageData == null) {
                    if (callback != null) {
                        callback.onFailure("5001404", "本地消息不存在");
                    }
                    return;
                }
                MessageAttributeUtils.removeAppUid(messageData.attributes, user, senderAppUid);
                long startTime = System.currentTimeMillis();
                if (database != null) {
                    Database db = database.openDatabase();
                    try {
                        db.beginTransaction();
                        database.updateMessage(user, result, 1024);
                        db.setTransactionSuccessful();
                        // As in recallMessageToUser, onSuccess runs before endTransaction.
                        if (callback != null) {
                            callback.onSuccess(result.getMessageId());
                        }
                    } catch (Exception exception) {
                        Logger.error(LOG_TAG, "removeMessageAttribute >> Exception");
                        if (callback != null) {
                            callback.onFailure("5001405", "本地消息更新失败");
                        }
                    } finally {
                        db.endTransaction();
                    }
                }
                Logger.info(LOG_TAG, "removeMessageAttribute >> chatType: %s targetId: %s", result.getChatType(), result.getTargetId(), (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                if (callback != null) {
                    callback.onFailure(errCode, errMessage);
                }
            }
        });
    }

    public void deleteMessageList(@ChatType int chatType, String targetId, String user) {
        // Unlike the other methods, this takes user as its last parameter. It sets data_flags to 2
        // on every message of the conversation with no extra where clause. beginTransaction is
        // called before the try, so an exception from it propagates instead of being logged.
        long startTime = System.currentTimeMillis();
        if (this.database != null) {
            Database db = this.database.openDatabase();
            db.beginTransaction();
            try {
                this.database.updateWhere(user, chatType, targetId, new String[]{"data_flags"}, new Object[]{2}, "", new Object[0]);
                db.setTransactionSuccessful();
            } catch (Exception exception) {
                // 删除消息异常
                Logger.error(LOG_TAG, "deleteMessageList >> Exception");
            } finally {
                db.endTransaction();
            }
        }
        Logger.info(LOG_TAG, "deleteMessageList >> chatType: %s targetId: %s", chatType, targetId, (System.currentTimeMillis() - startTime));
    }

    @Override
    public void updateMessagesStatus(String user, List<MessageInfo> messageInfoList, @MessageState int state) {
        // Alias for updateMessagesByStatus.
        updateMessagesByStatus(user, messageInfoList, state);
    }

    @Override
    public void recallMessages(String user, @ChatType final int chatType, String targetId, final String senderAppUid, int upMessageIndex, int limitSize, final ResultCallback<List<MessageInfo>> callback) {
        // Only reads: it loads up to limitSize messages from senderAppUid, starting at
        // upMessageIndex, through queryBySender and posts them to mainThreadExecutor.
        long startTime = System.currentTimeMillis();
        final List<MessageInfo> list = new LinkedList<>();
        list.addAll(this.database.queryBySender(user, chatType, targetId, senderAppUid, upMessageIndex, limitSize));
        Logger.info(LOG_TAG, "loadMessageListBySender >> chatType: %s targetId: %s, senderAppUid: %s messageIndex: %s pageSize: %s costTime: %s", chatType, targetId, senderAppUid, upMessageIndex, limitSize, (System.currentTimeMillis() - startTime));
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    private SparseArray<List<MessageInfo>> groupByChatType(List<MessageInfo> list){
        // Null entries are skipped and each group keeps input order; SparseArray keeps its keys
        // sorted, so valueAt walks the groups in ascending chatType.
        SparseArray<List<MessageInfo>> array = new SparseArray<>();
        for(MessageInfo info: list){
            if(info == null){
                continue;
            }
            int key = info.getChatType();
            List<MessageInfo> value = array.get(key);
            if(value == null){
                value = new ArrayList<>();
                array.put(key, value);
            }
            value.add(info);
        }
        return array;
    }
    /**
     * 批量更新消息状态, 批量更新消息, 根据消息messageIndex
     */
    public void updateMessageListByMessageIndex(String user, List<MessageInfo> list, boolean useTransaction) {
        // Writes each message with the store's updateMessage and the constant 72191496. With
        // useTransaction false it opens no transaction, so it joins whatever transaction the
        // caller holds, as markMessagesRead does. An exception stops the loop at that message, and
        // the finally log still reports the full list size.
        if (list == null) {
            Logger.info(LOG_TAG, "updateMessageListByMessageIndex >> 'messageList' is null or empty");
            return;
        }
        long startTime = System.currentTimeMillis();
        // openDatabase runs even when no transaction is wanted.
        Database db = this.database.openDatabase();
        try {
            if (useTransaction) {
                db.beginTransaction();
            }
            for (MessageInfo message : list) {
                if (database != null) {
                    MessageStore database = this.database;
                    database.updateMessage(user, message, 72191496);
                }
            }
            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception exception) {
            Logger.error(LOG_TAG, "updateMessageListByMessageIndex >> Exception");
            Logger.error(LOG_TAG, exception);
        } finally {
            Logger.info(LOG_TAG, "updateMessageListByMessageIndex >> count: %s costTime: %s", list.size(), (System.currentTimeMillis() - startTime));
            if (useTransaction) {
                db.endTransaction();
            }
        }
    }

    public synchronized void release(String userId) {

    }

    /**
     * Returns the oldest stored message of the conversation (queryFirst), or null when none is found.
     */
    public MessageInfo getFirstMessage(String user,int chatType, String targetId){
        // Runs synchronously on the calling thread, unlike queryMessageBounds, which answers
        // through a callback.
        List<MessageInfo> list = database.queryFirst(user, chatType, targetId);
        if(list != null && !list.isEmpty()){
            return list.get(0);
        }
        return null;
    }

    @Override
    public void insertMessage(MessageInfo info, ResultCallback<Long> callback) {

    }

    @Override
    public void queryMessagesSince(String user, long timeSince, ResultCallback<List<MessageInfo>> callback){

    }




}
