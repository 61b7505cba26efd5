package cn.gardero.im.core.conversation;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.store.db.BaseTable;
import app.store.db.Database;
import app.store.db.SqlBuilder;
import cn.gardero.im.core.conversation.constant.ConversationKeys;
import cn.gardero.im.core.conversation.model.ConversationConverter;
import cn.gardero.im.core.conversation.model.ConversationRecord;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.DraftInfo;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageList;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.strategy.MergeHelper;
import cn.gardero.im.core.strategy.MergeType;
import im.draft.callback.Callback;
import im.draft.callback.ValueCallback2;
import im.kit.callback.ResultCallback;
import im.kit.sdk.core.task.TaskExecutor;
import im.sdk.ImConfig;
import im.sdk.log.Logger;

/**
 * The local conversation store: one row per user and conversation (ConversationRecord), written
 * and read on the SDK's storage executor; results come back on that thread. A conversation the
 * server marked deleted keeps its row with status 1 and is left out of the plain lists.
 */
public class ConversationDataProcessor extends BaseTable {

    private static final String TAG = "ChatModule#ConversationDataProcessor";
    private static final String TABLE_NAME = "conversation";
    private static final String[] COLUMNS = {"appUid", "chat_type", "target_id", "position", "remind_type", "unread_count",
            "create_time", "modify_time", "status", "flags", "local_data", "last_msg", "remote_data", "extra_data", "extensions"};
    private static final String[] KEY_COLUMNS = {"appUid", "chat_type", "target_id"};
    private static final int STATE_DELETED = ConversationKeys.StateFlags.STATE_ONE;
    /** Message state of a received message not read yet. */
    private static final int MESSAGE_UNREAD = 5;

    private final TaskExecutor executor;

    public ConversationDataProcessor(ImConfig config) {
        super(TABLE_NAME, COLUMNS, KEY_COLUMNS);
        executor = config.getHandler().getExecutor(2);
        openDatabase(config, "im-conversation-" + config.getAppId() + ".db", 1, "conversation");
    }

    // ---------- reads ----------

    public void loadAllConversations(final String appUid, final ResultCallback<List<ConversationInfo>> callback) {
        executor.execute(() -> callback.onSuccess(query(appUid, null, false)));
    }

    public void listConversations(String appUid, List<ConversationIdentity> identities, ResultCallback<List<ConversationInfo>> callback) {
        list(appUid, identities, false, callback);
    }

    public void listConversationsWithDelete(String appUid, List<ConversationIdentity> identities, ResultCallback<List<ConversationInfo>> callback) {
        list(appUid, identities, true, callback);
    }

    public void loadConversation(final String appUid, @ChatType final int chatType, final String targetId,
                                 final ResultCallback<ConversationInfo> callback) {
        executor.execute(() -> callback.onSuccess(find(appUid, chatType, targetId)));
    }

    private void list(final String appUid, final List<ConversationIdentity> identities, final boolean withDeleted,
                      final ResultCallback<List<ConversationInfo>> callback) {
        final List<ConversationIdentity> wanted = new ArrayList<>(identities);
        executor.execute(() -> {
            List<ConversationInfo> result = new ArrayList<>();
            for (ConversationIdentity identity : wanted) {
                ConversationInfo info = find(appUid, identity.chatType, identity.targetId);
                if (info != null && (withDeleted || info.getStatus() != STATE_DELETED)) {
                    result.add(info);
                }
            }
            callback.onSuccess(result);
        });
    }

    // ---------- writes ----------

    public void saveConversations(final String appUid, final List<ConversationInfo> conversations) {
        final List<ConversationInfo> copy = new ArrayList<>(conversations);
        executor.execute(() -> {
            for (ConversationInfo info : copy) {
                write(appUid, info);
            }
        });
    }

    /**
     * Makes {@code message} the conversation's last message when it is at least as new as the
     * stored one; a message that becomes the last one and was received unread (state 5, not sent
     * by the user) adds one to the unread count. The stored row, or else {@code cached}, is the
     * base.
     */
    public void insertOrUpdateConversation(final ConversationInfo cached, final String appUid, @ChatType final int chatType,
                                           final String targetId, final MessageInfo message,
                                           final ResultCallback<ConversationInfo> callback) {
        executor.execute(() -> {
            ConversationInfo info = find(appUid, chatType, targetId);
            if (info == null) {
                info = cached != null ? cached : newConversation(chatType, targetId);
            }
            MessageInfo last = info.getLastMessage();
            if (message != null && (last == null || MessageList.DEFAULT_COMPARATOR.compare(message, last) >= 0)) {
                boolean known = last != null && last.equals(message);
                info.setLastMessage(message);
                info.setModifyTime(Math.max(info.getModifyTime(), message.getSendTime()));
                if (!known && message.getState() == MESSAGE_UNREAD && !TextUtils.equals(message.getAppUid(), appUid)) {
                    info.setUnreadCount(info.getUnreadCount() + 1);
                }
            }
            info.setStatus(ConversationKeys.StateFlags.STATE_NONE);
            write(appUid, info);
            callback.onSuccess(info);
        });
    }

    /**
     * Sets the conversation's message that mentions the user (null clears it), creating the
     * conversation if needed.
     */
    public void getOrCreateConversation(final String appUid, @ChatType final int chatType, final String targetId,
                                        final MessageInfo atMessage, final ResultCallback<ConversationInfo> callback) {
        update(appUid, chatType, targetId, true, info -> info.setAtUserMessage(atMessage), callback);
    }

    public void saveDraft(final String appUid, final DraftInfo draft, final ResultCallback<ConversationInfo> callback) {
        update(appUid, draft.getChatType(), draft.getTargetId(), true, info -> info.setDraftInfo(draft), callback);
    }

    public void deleteDraft(String appUid, @ChatType int chatType, String targetId, ResultCallback<ConversationInfo> callback) {
        update(appUid, chatType, targetId, false, info -> info.setDraftInfo(null), callback);
    }

    public void updateUnreadCount(String appUid, @ChatType int chatType, String targetId, final int unreadCount) {
        update(appUid, chatType, targetId, false, info -> info.setUnreadCount(unreadCount), null);
    }

    public void modifyConversation(String appUid, @ChatType int chatType, String targetId, final int remindType, Callback callback) {
        update(appUid, chatType, targetId, false, info -> info.setRemindType(remindType), asResult(callback));
    }

    public void modifyConversationPosition(String appUid, ConversationIdentity identity, final int position, Callback callback) {
        update(appUid, identity.chatType, identity.targetId, false, info -> info.setPosition(position), asResult(callback));
    }

    public void modifyConversationLocalData(String appUid, ConversationIdentity identity, final Map<String, Object> localData,
                                            final MergeType mergeType, ValueCallback2<ConversationInfo> callback) {
        update(appUid, identity.chatType, identity.targetId, true,
                info -> info.setLocalData(MergeHelper.mergeLocalData(info.getLocalData(), localData, mergeType)), asResult(callback));
    }

    public void modifyConversationRemoteData(String appUid, @ChatType int chatType, String targetId, final Map<String, Object> remoteData,
                                             final MergeType mergeType, ValueCallback2<ConversationInfo> callback) {
        update(appUid, chatType, targetId, true,
                info -> info.setRemoteData(MergeHelper.mergeLocalData(info.getRemoteData(), remoteData, mergeType)), asResult(callback));
    }

    /**
     * Entering a conversation: its unread count and mention are cleared.
     */
    public void clearConversation(String appUid, ConversationIdentity identity) {
        update(appUid, identity.chatType, identity.targetId, false, info -> {
            info.setUnreadCount(0);
            info.setAtUserMessage(null);
        }, null);
    }

    public void markConversationsDeleted(final String appUid, final List<ConversationInfo> conversations, final Callback callback) {
        final List<ConversationInfo> copy = new ArrayList<>(conversations);
        executor.execute(() -> {
            for (ConversationInfo remote : copy) {
                ConversationInfo info = find(appUid, remote.getChatType(), remote.getTargetId());
                if (info != null) {
                    info.setStatus(STATE_DELETED);
                    write(appUid, info);
                }
            }
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public void removeConversation(final String appUid, final ConversationIdentity identity) {
        executor.execute(() -> delete(appUid, identity.chatType, identity.targetId));
    }

    public void deleteConversation(final String appUid, @ChatType final int chatType, final String targetId, final Callback callback) {
        executor.execute(() -> {
            int rows = delete(appUid, chatType, targetId);
            if (callback == null) {
                return;
            }
            if (rows >= 0) {
                callback.onSuccess();
            } else {
                callback.onError(-1, "delete conversation failed");
            }
        });
    }

    // ---------- helpers ----------

    private interface Change {
        void apply(ConversationInfo info);
    }

    /**
     * Applies a change to the stored row; a missing row is created only when {@code create}.
     * The callback (if any) gets the stored result, or a failure when there was no row.
     */
    private void update(final String appUid, @ChatType final int chatType, final String targetId, final boolean create,
                        final Change change, final ResultCallback<ConversationInfo> callback) {
        executor.execute(() -> {
            ConversationInfo info = find(appUid, chatType, targetId);
            if (info == null && create) {
                info = newConversation(chatType, targetId);
            }
            if (info == null) {
                if (callback != null) {
                    callback.onFailure("NOT_FOUND", "no conversation " + chatType + "|" + targetId);
                }
                return;
            }
            change.apply(info);
            write(appUid, info);
            if (callback != null) {
                callback.onSuccess(info);
            }
        });
    }

    private static ResultCallback<ConversationInfo> asResult(final Callback callback) {
        return callback == null ? null : new ResultCallback<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onError(-1, message);
            }
        };
    }

    private static ResultCallback<ConversationInfo> asResult(final ValueCallback2<ConversationInfo> callback) {
        return callback == null ? null : new ResultCallback<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo result) {
                callback.accept(result);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onError(-1, message);
            }
        };
    }

    private static ConversationInfo newConversation(@ChatType int chatType, String targetId) {
        ConversationInfo info = new ConversationInfo(chatType, targetId);
        long now = System.currentTimeMillis();
        info.setCreateTime(now);
        info.setModifyTime(now);
        return info;
    }

    private void write(String appUid, ConversationInfo info) {
        ConversationRecord record = ConversationConverter.toRecord(appUid, info);
        try {
            getWritableDatabase().execSQL(SqlBuilder.buildReplace(TABLE_NAME, COLUMNS), new Object[]{appUid,
                    record.getChatType(), record.getTargetId(), record.getPosition(), record.getRemindType(),
                    record.getUnreadCount(), record.getCreateTime(), record.getModifyTime(), record.getStatus(),
                    record.getFlags(), record.getLocalDataJson(), record.getMessageJson(), record.getRemoteJson(),
                    record.getExtraJson(), record.getExtensionJson()});
        } catch (Exception e) {
            Logger.error(TAG, "write conversation %s failed", info);
            Logger.error(TAG, e);
        }
    }

    private int delete(String appUid, @ChatType int chatType, String targetId) {
        try {
            return getWritableDatabase().delete(TABLE_NAME, SqlBuilder.equalsCondition(KEY_COLUMNS),
                    new String[]{appUid, String.valueOf(chatType), targetId});
        } catch (Exception e) {
            Logger.error(TAG, e);
            return -1;
        }
    }

    private ConversationInfo find(String appUid, @ChatType int chatType, String targetId) {
        List<ConversationInfo> found = query(appUid, new String[]{String.valueOf(chatType), targetId}, true);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<ConversationInfo> query(String appUid, String[] key, boolean withDeleted) {
        List<ConversationRecord> records = new ArrayList<>();
        String where = key == null ? SqlBuilder.equalsCondition("appUid") : SqlBuilder.equalsCondition(KEY_COLUMNS);
        String[] args = key == null ? new String[]{appUid} : new String[]{appUid, key[0], key[1]};
        try (Cursor cursor = getReadableDatabase().rawQuery(SqlBuilder.selectSql(TABLE_NAME, COLUMNS, where), args)) {
            while (cursor != null && cursor.moveToNext()) {
                ConversationRecord record = new ConversationRecord(cursor.getString(0), cursor.getInt(1), cursor.getString(2));
                record.setPosition(cursor.getInt(3));
                record.setRemindType(cursor.getInt(4));
                record.setUnreadCount(cursor.getInt(5));
                record.setCreateTime(cursor.getLong(6));
                record.setModifyTime(cursor.getLong(7));
                record.setStatus(cursor.getInt(8));
                record.setFlags(cursor.getInt(9));
                record.setLocalDataJson(cursor.getString(10));
                record.setMessageJson(cursor.getString(11));
                record.setRemoteJson(cursor.getString(12));
                record.setExtraJson(cursor.getString(13));
                record.setExtensionJson(cursor.getString(14));
                if (withDeleted || record.getStatus() != STATE_DELETED) {
                    records.add(record);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return ConversationConverter.toNonNullConversationInfoList(records);
    }
}
