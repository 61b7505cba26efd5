/*
 * Maps drafts to rows of the message_draft table, keyed by user id, chat type and target id.
 * upsertDraft binds values in the column order of COLUMNS, removeDraft in that of KEY_COLUMNS, and
 * queryDrafts returns all rows of one user. Write failures are logged and swallowed, while read
 * failures are rethrown as RuntimeException for LocalDraftStore to report.
 */
package im.draft.store;

import android.database.Cursor;

import app.store.db.BaseTable;
import app.store.db.SqlBuilder;
import im.sdk.log.Logger;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.DraftInfo;
import cn.gardero.im.core.entity.EntityKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿数据表
 */
public class DraftTable extends BaseTable {

    public static final String TAG = "ChatModule#DraftModule#DraftTable";

    private static final String TABLE_NAME = "message_draft";
    /**
     * The bind array in upsertDraft follows this order; changing it means changing that array too.
     */
    private static final String[] COLUMNS = {"appUid", "chat_type", "target_id", "data", "data_type", "timestamp"};
    /**
     * removeDraft binds userId, chatType and targetId in this order.
     */
    private static final String[] KEY_COLUMNS = {"appUid", "chat_type", "target_id"};

    public DraftTable() {
        super(TABLE_NAME, COLUMNS, KEY_COLUMNS);
    }

    public void upsertDraft(DraftInfo info, String userId) {
        Logger.trace(TAG, "addOrUpdateDraft >> %s", info);

        String replace = SqlBuilder.buildReplace(tableName, columns);
        // Callers get no signal of failure; the exception is only logged.
        try {
            getWritableDatabase().execSQL(replace, new Object[]{userId, info.getChatType(), info.getTargetId(), info.getData(), info.getDataType(), info.getTimestamp()});

        } catch (Exception e) {
            Logger.error(TAG, "Exception on add draft: %s", info);
            Logger.error(TAG, e);
        }
    }

    public List<DraftInfo> queryDrafts(String userId) {
        Logger.trace(TAG, "loadDrafts >> load draft list of %s", userId);
        List<DraftInfo> list = new ArrayList<>();

        String sql = SqlBuilder.selectSql(tableName, columns, SqlBuilder.equalsCondition(new String[]{"appUid"}));
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, new String[]{userId});
            // moveToFirst is false on an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    DraftInfo draft = new DraftInfo();
                    // 群聊的 target_id 是群 ID
                    if (cursor.getInt(cursor.getColumnIndex("chat_type")) == 2) {
                        draft.setGroupId(EntityKeys.parseLongOrZero(cursor.getString(cursor.getColumnIndex("target_id"))));
                    } else {
                        draft.setToAppUid(cursor.getString(cursor.getColumnIndex("target_id")));
                    }
                    draft.setDataType(cursor.getString(cursor.getColumnIndex("data_type")));
                    draft.setData(cursor.getString(cursor.getColumnIndex("data")));
                    draft.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                    list.add(draft);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "loadDrafts >> load draft list error");
            Logger.error(TAG, e);
            // Rethrown so LocalDraftStore can report a failure instead of an empty list; the
            // finally block still closes the cursor.
            throw new RuntimeException("load draft list error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public boolean removeDraft(String userId, @ChatType int chatType, String targetId) {
        Logger.trace(TAG, "deleteDraft >> chatType: %s, targetId: %s", chatType, targetId);
        String sql = buildDeleteSql(tableName, SqlBuilder.equalsCondition(keyColumns));
        try {
            getWritableDatabase().execSQL(sql, new Object[]{userId, chatType, targetId});
            // true means the statement ran, not that a row matched; deleting a draft that is not
            // stored also returns true.
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "delete draft error");
            Logger.error(TAG, e);
        }
        return false;
    }
}
