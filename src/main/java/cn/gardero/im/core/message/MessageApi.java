/*
 * Declares the message operations of the chat core: loading messages by sequence, page, anchor,
 * sender, topic or id; sending, resending, replying, saving, updating, recalling and deleting;
 * merging remote lists; marking delivery and read status; and adding or removing two kinds of
 * listeners. Every method but getLastSequence returns void, so results reach the caller only
 * through the callback or listener passed in.
 */
package cn.gardero.im.core.message;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.kit.callback.ResultCallback;
import app.im.kit.chat.callback.MessageEventListener;
import app.im.kit.chat.callback.SendCallback2;
import im.kit.sdk.chat.result.ResultListener;
import app.im.kit.chat.callback.SendCallback;
import cn.gardero.im.core.conversation.MergeMode;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.command.RecallMessageCommand;
import cn.gardero.im.core.entity.message.forbidaccess.ForbidAccessResponse;
import cn.gardero.im.core.entity.message.recall.RecallMessageResult;
import cn.gardero.im.core.entity.message.topic.TopicMessageDetail;
import cn.gardero.im.core.message.model.MessageRemoteModel;
import cn.gardero.im.core.strategy.FetchStrategy;
import cn.gardero.netadapter.protocal.model.PageResult;

import java.util.Collection;
import java.util.List;

public interface MessageApi {

    /**
     * String sentinel, unlike the int MessageFlag and MessageMode codes taken elsewhere, so it
     * must be compared with equals.
     */
    String ALL_TYPES = "all";

    /**
     * 加载最新消息，数据会回调通知注册监听器的对象
     *
     * @param conversationType 会话类型 {@link ChatType}
     * @param targetId         会话标识
     * @param pageSize         消息数量
     * @param maxSequence      最新消息的序列号
     */
    void loadLatestMessages(@ChatType int conversationType, String targetId, int pageSize, int maxSequence);

    /**
     * Unlike loadLatestMessages, which reports to registered listeners, this method hands its
     * result to the callback passed in.
     */
    void loadMessageRange(@ChatType int conversationType, String targetId, int sequence, int pageSize, int type, @NonNull ResultListener<List<MessageInfo>> callback);

    void loadMessageEntity(@ChatType int chatType, String targetId, int sequence, int pageSize, @NonNull ResultListener<MessageList> callback);

    /**
     * type takes a MessageFlag value (UNSET -1, LOCAL 1, REMOTE 2, PENDING 4) and msgMode a
     * MessageMode value. The int flag of loadMessagesByIds and deleteMessages carries no such
     * annotation.
     */
    void queryMessages(@ChatType int chatType, String targetId, @MessageFlag int type, @MessageMode int msgMode, String keyword, int limit, ResultCallback<List<MessageInfo>> callback);

    void fetchEntityById(@ChatType int type, String targetId, int aroundSequence, @NonNull ResultListener<MessageList> callback);

    void loadMessagePage(@ChatType int type, String targetId, @MessageMode int mode, String nextKey, int limit, ResultCallback<PageResult<MessageInfo>> callback);

    void loadMessagesByIds(@ChatType int type, String targetId, int sequence, int[] messageIds, int flag, int limit, @NonNull ResultListener<List<MessageInfo>> callback);

    void loadMessagesFromSender(@ChatType int chatType, String targetId, String senderId, int startSequence, int limit, @NonNull ResultListener<List<MessageInfo>> callback);

    void loadSenderEntity(@ChatType int chatType, String targetId, String senderId, @MessageMode int msgMode, int sequence, @NonNull ResultCallback<MessageList> callback);

    void loadMessagesByTopics(@ChatType int chatType, String targetId, String[] topics, int startSeq, int limit, @NonNull ResultListener<List<MessageInfo>> callback);

    /**
     * Takes a list of ids and returns one result object for the whole batch. The deprecated
     * recallMessage below takes a single traceId and a RecallMessageCommand instead.
     */
    void recallMessages(@ChatType int chatType, List<String> messageIds, String reason, boolean forAll, boolean force, ResultCallback<RecallMessageResult> resultCallback);

    /**
     * Pairs with unregisterListener. MessageEventListener is a different type from the
     * MessageListener used by attachListener and detachListener, so each must be removed through
     * its own method.
     */
    void registerListener(@NonNull MessageEventListener listener);

    /**
     * updateMessage and the two with-callback send methods take SendCallback, while sendMessage
     * and resendMessage take SendCallback2.
     */
    void updateMessage(@NonNull MessageInfo message, SendCallback callback);

    void sendMessage(MessageInfo message, SendCallback2 callback);

    /**
     * localCallback is a separate SendCallback from the SendCallback2 passed beside it.
     */
    void sendMessageWithCallback(MessageInfo message, SendCallback2 callback, SendCallback localCallback);

    /**
     * callback is nullable, so a caller may save without receiving the Long result.
     */
    void saveMessage(@NonNull MessageInfo message, @Nullable ResultCallback<Long> callback);

    /**
     * anchor, loadCount and timestamp are long here, while most sequences elsewhere are int.
     * wantOlder selects the paging direction from the anchor.
     */
    void loadAnchorPage(ConversationIdentity identity, @MessageMode int mode, long anchor, boolean wantOlder, String extra, long loadCount, long timestamp, ResultCallback<MessageRemoteModel.AnchorPageResult<MessageInfo>> callback);

    void loadMessagesWithStrategy(ConversationIdentity identity, @MessageMode int mode, String type, int limit, FetchStrategy strategy, ResultCallback<List<MessageInfo>> callback);

    /**
     * Input and output share the MessageList type that loadMessageEntity and fetchEntityById
     * deliver.
     */
    void loadEntityMessages(@NonNull MessageList entity, int direction, @NonNull ResultListener<MessageList> callback);

    void attachListener(MessageListener listener);

    void loadTopicDetail(String conversationId, int seq, int offset, ResultCallback<TopicMessageDetail> callback);

    void loadTopicSummary(String conversationId, int seq, ResultCallback<ForbidAccessResponse> callback);

    void loadMessagePair(String traceId, int seq, String topicId, ResultCallback<Pair<MessageInfo, MessageInfo>> callback);

    void loadMessagesSince(String conversationId, long fromSequence, @Nullable ResultCallback<List<MessageInfo>> callback);

    /**
     * sendTextMessage and replyTextMessage take the same kinds of inputs in a different order.
     * topicId comes before extra here but after it in replyTextMessage, so positional arguments
     * must not be copied across unchanged.
     */
    void sendTextMessage(@NonNull String body, MessageInfo selectedMessage, boolean mentionAll, @NonNull String type, @Nullable String topicId, @Nullable String extra, @Nullable ResultCallback<String> callback);

    @Deprecated
    void recallMessage(String traceId, RecallMessageCommand recallMessageCommand);

    void addMessages(@NonNull Collection<MessageInfo> messages);

    /**
     * mergeMessages accepts any Collection, while mergeMessageList requires a non-null List. Both
     * take the merge rule as a MergeMode.
     */
    void mergeMessages(Collection<MessageInfo> messages, MergeMode mergeMode);

    void mergeMessageList(@NonNull List<MessageInfo> remoteMessages, MergeMode mode);

    void deleteMessages(@ChatType int chatType, String targetId, int flag, int limit, @NonNull ResultListener<List<MessageInfo>> callback);

    void unregisterListener(@NonNull MessageEventListener listener);

    void removeMessage(MessageInfo message);

    void resendMessage(MessageInfo message, SendCallback2 callback);

    /**
     * Mirrors sendMessageWithCallback for resends, with the same two separate callbacks.
     */
    void resendMessageWithCallback(MessageInfo message, SendCallback2 callback, SendCallback localCallback);

    void replyTextMessage(@NonNull String text, MessageInfo message, boolean mentionAll, @NonNull String type, @Nullable String extra, @Nullable String topic, @Nullable ResultCallback<String> callback);

    /**
     * sequence is a String here, unlike the int and long sequences elsewhere.
     */
    void clearUserConversation(String traceId, @ChatType int conversationType, String sequence);

    void detachListener(MessageListener listener);

    void removeMessages(List<MessageInfo> messages);

    void loadSingleMessage(@ChatType int chatType, String targetId, @NonNull ResultListener<MessageInfo> callback);

    /**
     * Read status can be set for one message or a list. Sent and failed status are set by list
     * only.
     */
    void markMessageRead(@NonNull MessageInfo message);

    void markMessagesRead(@NonNull List<MessageInfo> messages);

    void markMessagesSent(@NonNull List<MessageInfo> messages);

    void markMessagesFailed(@NonNull List<MessageInfo> messages);

    /**
     * Returns long while most sequence parameters above are int, so passing the value on may need
     * a narrowing cast.
     */
    long getLastSequence();

    void clearLocalMessages(@ChatType int chatType, String targetId);


}
