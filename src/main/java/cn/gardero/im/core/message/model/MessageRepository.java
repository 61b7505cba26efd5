/*
 * Declares the storage and delivery operations for chat messages: inserting, paged and filtered
 * queries, sending, marking read, recalling, updating and deleting. Every method returns void, so
 * any result reaches the caller only through the ResultCallback, ResultListener or send callback
 * passed in. Many methods scope their work by an app uid, a @ChatType chat type and a target uid,
 * and several queries take start positions and a capacity that bound the page returned.
 */
package cn.gardero.im.core.message.model;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.kit.callback.ResultCallback;
import im.kit.sdk.chat.result.ResultListener;
import app.im.kit.chat.callback.SendCallback;
import app.im.kit.chat.callback.SendCallback2;
import cn.gardero.im.core.entity.MergeMask;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;
import cn.gardero.im.core.message.MessageMode;

import java.util.List;

public interface MessageRepository {
    /**
     * The callback reports a Long for the inserted message.
     */
    void insertMessage(MessageInfo message, ResultCallback<Long> callback);

    void queryLatestMessages(String From, int was, int capacity, ResultCallback<List<MessageInfo>> vector);

    /**
     * Takes no callback, so the caller gets no signal when the update finishes or fails.
     */
    void updateMessageRecord(String appUid, @ChatType int chatType, String targetUid, int fromReadPos, int position);

    void queryMessagesInRange(String appUid, @ChatType int chatType, String targetUid, int startPos, int startIndex, int capacity, ResultListener<List<MessageInfo>> result);

    void queryMessagesBefore(String appUid, @ChatType int chatType, String targetUid, int startIndex, int capacity, ResultCallback<List<MessageInfo>> vector);

    void queryMessagesByTypes(String appUid, @ChatType int chatType, String targetUid, int startPos, int pos[], int startIndex, int endIndex, @NonNull ResultCallback<List<MessageInfo>> result);

    /**
     * Both MessageInfo values arrive together as one Pair in a single callback.
     */
    void queryMessageBounds(String appUid, int chatType, String targetUid, ResultCallback<Pair<MessageInfo, MessageInfo>> result);

    void queryConversationInRange(String appUid, @ChatType int chatType, String selfUid, MessageList target, int upper, int lower, ResultListener<MessageList> callback);

    void queryConversation(String appUid, @ChatType int chatType, String targetUid, MessageList target, int targetCapacity, ResultListener<MessageList> callback);

    void queryConversationByUser(String appUid, int chatType, String targetUid, String fromUid, @MessageMode int messageMode, int startIndex, @NonNull ResultCallback<MessageList> callback);

    void queryMessagesByUsers(String peerAddress, @ChatType int chatType, String targetUid, String[] senderList, int startPos, int pos, ResultCallback<List<MessageInfo>> result);

    void queryMessagesByIds(String peerAddress, int chatType, List<String> messageIds, ResultCallback<List<MessageInfo>> result);

    void queryMessagesSince(String appUid, long startPos, ResultCallback<List<MessageInfo>> result);

    /**
     * Unlike saveMessageWithCallback, this form takes no callback, so the caller is not told the
     * outcome.
     */
    void saveMessage(String appUid, MessageInfo message);

    void saveMessageWithCallback(String appId, MessageInfo message, SendCallback portion);

    /**
     * Takes a SendCallback2 and a SendCallback together, so one send can report to both kinds of
     * callback.
     */
    void sendMessage(String appUid, MessageInfo message, SendCallback2 targetContact, SendCallback shownItemIdList, boolean save);

    void sendMessageToUser(@NonNull String snapshotMessage, @NonNull MessageInfo senderName, boolean fromUserName, @NonNull String senderIdNotification, @Nullable String senderIdList, @Nullable String senderAvatar, @Nullable ResultCallback<String> callback);

    void queryMessageById(String appId, String messageId, ResultCallback<MessageInfo> result);

    /**
     * sort takes a MergeMask constant, as it does in updateMessagesStatus and
     * updateMessagesByStatus.
     */
    void markMessagesRead(String appUid, List<MessageInfo> lastMessages, @MergeMask int sort);

    void fetchMessages(String src, List<MessageInfo> messages, ResultListener<List<MessageInfo>> target);

    /**
     * Ids are varargs, so one call may pass any number of them, including none.
     */
    void deleteMessages(String peerAddress, String... messageId);

    void recallMessages(String appUid, @ChatType int chatType, String targetUid, String messageId, int startPos, int endPos, ResultCallback<List<MessageInfo>> result);

    /**
     * Has the same parameters and nullability as sendMessageToUser.
     */
    void recallMessageToUser(@NonNull String snapshotMessage, @NonNull MessageInfo senderName, boolean fromUserName, @NonNull String senderIdNotification, @Nullable String senderIdList, @Nullable String senderAvatar, @Nullable ResultCallback<String> callback);

    void updateMessagesStatus(String appId, List<MessageInfo> ids, @MergeMask int sort);

    void clearMessages(String appUid, @ChatType int chatType, String targetUid);

    void queryLastMessage(String appUid, int chatType, String targetUid, ResultCallback<MessageInfo> result);

    void updateMessage(String appId, MessageInfo message);

    void removeMessages(String appId, List<MessageInfo> list);

    void updateMessagesByStatus(String appId, List<MessageInfo> list, @MergeMask int sort);

    void deleteConversation(String appUid, @ChatType int chatType, String targetUid);

    void deleteMessagesOf(String appUid, List<MessageInfo> lastList);

    void clearConversation(String appUid, @ChatType int chatType, String targetUid);

    void removeMessagesFrom(String appUid, List<MessageInfo> messages);
}
