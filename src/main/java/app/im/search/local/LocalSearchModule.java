/*
 * Connects the MessageHandler callbacks to one SearchMessageTable, created from the given config
 * and shared by all calls. Incoming, saved, removed and cleared messages are written straight
 * through to that table. Each load method runs its query on the caller's thread and then posts the
 * finished list to the main looper, so onSuccess runs on the main thread. The table catches and
 * logs its own query exceptions, so a failed search reaches the callback as an empty list and
 * never as an error.
 */
package app.im.search.local;

import android.os.Handler;
import android.os.Looper;

import app.im.message.handler.MessageHandler;
import app.im.message.handler.MessageTextProvider;
import app.im.search.local.store.SearchMessageTable;
import im.sdk.ImConfig;
import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;

import java.util.List;

/**
 * Search message handler: the change notifications below keep SearchMessageTable up to date, and
 * the loads read it.
 */
public class LocalSearchModule implements MessageHandler {

    public static final String TAG = "SearchModule#SearchLocalModel";

    private SearchMessageTable messageTable;

    public LocalSearchModule(ImConfig config) {
        this.messageTable = new SearchMessageTable(config);
    }

    @Override
    public void setTextProvider(MessageTextProvider textProvider) {
        // The provider only affects rows written after this call; rows already stored keep the
        // search text they were saved with.
        messageTable.setSearchDataProvider(textProvider);
    }

    @Override
    public void onMessage(String appUid, MessageInfo message) {
        messageTable.addOrUpdateMessage(appUid, message);
    }

    @Override
    public void removeMessage(String appUid, String traceId) {
        // The trace id is used as the msg_id to delete, limited to rows of this appUid.
        messageTable.deleteMessage(appUid, traceId);
    }

    @Override
    public void deleteMessages(String appUid, @ChatType int chatType, String targetId) {
        messageTable.deleteMessagesByTarget(appUid, chatType, targetId);
    }

    @Override
    public void saveMessages(String appUid, List<MessageInfo> messages) {
        messageTable.addOrUpdateMessages(appUid, messages);
    }

    @Override
    public void loadHistory(final String appUid, final String keyword, final ResultCallback<List<MessageInfo>> callback) {
        // Only the delivery is moved to the main thread, so calling this from the main thread also
        // runs the database read there.
        final List<MessageInfo> messages = messageTable.searchMessages(appUid,keyword);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(messages);
            }
        });
    }

    @Override
    public void loadHistoryByType(final String appUid,final String keyword,final @ChatType int chatType, final String targetId, final ResultCallback<List<MessageInfo>> callback) {
        final List<MessageInfo> messages = messageTable.searchMessagesByChatType(appUid,keyword,chatType,targetId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(messages);
            }
        });
    }

    @Override
    public void loadHistoryByTypes(final String appUid,final String keyword,final @ChatType int chatType, final String targetId, String[] dataTypes, final ResultCallback<List<MessageInfo>> callback) {
        // A null dataTypes array makes the table's query fail inside its caught block, which
        // yields an empty list.
        final List<MessageInfo> messages = messageTable.searchMessagesByChatTypeAndDataTypes(appUid,keyword,chatType,targetId,dataTypes);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(messages);
            }
        });
    }

    @Override
    public void loadHistoryByExtra(final String appUid, final String keyword, final @ChatType int chatType, final String targetId, String extra, final ResultCallback<List<MessageInfo>> callback) {
        // The extra argument is matched against the stored sender_uid column.
        final List<MessageInfo> messages = messageTable.searchMessagesBySender(appUid,keyword,chatType,targetId,extra);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(messages);
            }
        });
    }
}
