/*
 * Keeps one database per app id with a single message table keyed by msg_id and appUid. Its
 * search_data column holds text taken from each message when it is written. Writes run inside
 * transactions. Each search builds a parameterised SELECT from equality conditions plus a LIKE on
 * search_data, orders by send_time newest first, and maps the rows back into MessageInfo objects.
 * Every public operation catches and logs its exceptions, so callers get an empty list, false, or
 * nothing rather than an exception. When the database is created, an FTS index over appUid, msg_id
 * and search_data is built next to the main table.
 */
package app.im.search.local.store;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.store.db.BaseTable;
import app.im.message.handler.MessageTextExtractor;
import app.im.message.handler.MessageTextProvider;
import im.sdk.ImConfig;
import app.store.db.Database;
import app.store.db.DatabaseHelper;
import app.store.db.DbLogger;
import app.store.db.SqlBuilder;
import im.sdk.log.Logger;

import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.EntityKeys;
import cn.gardero.im.core.entity.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchMessageTable extends BaseTable {

    private static final String TAG = "SearchModule#SearchMessageTable";

    private static final String DB_NAME_FORMAT = "im-fts-%s.db";
    private static final String TABLE_NAME = "fts_meta_message";
    private static final int DB_VERSION = 2;

    /**
     * Inserts bind values by position, so this order must match the value array in
     * addOrUpdateMessages; for example, the eighth value, message.getAppUid(), lands in
     * sender_uid.
     */
    private static final String[] COLUMNS = {
            "msg_id",
            "appUid",
            "chat_type",
            "target_id",
            "msg_index",
            "data",
            "data_type",
            "sender_uid",
            "seq_no",
            "send_time",
            "state",
            "flags",
            "search_data"
    };

    /**
     * Deletes in this class also filter on this same pair: appUid together with msg_id.
     */
    private static final String[] KEY_COLUMNS = {
            "msg_id",
            "appUid"
    };

    static {
        // This runs once, when the class loads, so search_data is registered as a text column in
        // the inherited columnTypes map before any table is constructed.
        columnTypes.put("search_data", "text");
    }

    /**
     * If a caller sets this to null, the raw message data is stored as the search text.
     */
    private MessageTextProvider searchDataProvider = new MessageTextExtractor();

    public SearchMessageTable(ImConfig config) {
        super(TABLE_NAME, COLUMNS, KEY_COLUMNS);
        // Each app id gets its own file; for example, app id "abc" gives "im-fts-abc.db".
        DatabaseHelper helper = new DatabaseHelper(config, String.format(DB_NAME_FORMAT, config.getAppId()), DB_VERSION) {
            @Override
            public void onCreate(Database db) {
                SearchMessageTable.this.onCreate(db);
            }

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                SearchMessageTable.this.onUpgrade(db, oldVersion, newVersion);
            }

            @Override
            public void onError(String message, @Nullable Object[] params, Throwable error) {
                DbLogger.log("search", message, params, error);
            }
        };

        // The helper routes onCreate and onUpgrade back into this table, so the helper must be
        // built before initDatabase receives it.
        initDatabase(config, helper);
    }

    private void createFtsIndexTable(Database db) {
        // If the index cannot be created, the failure is only logged, and database creation goes
        // on with the main table alone.
        try {
            db.execSQL(SqlBuilder.createFtsIndexSql(tableName, new String[]{
                    "appUid",
                    "msg_id",
                    "search_data"
            }));
        } catch (Exception e) {
            Logger.warn(TAG, "create fts_index table Exception");
            Logger.warn(TAG, e);
        }
    }

    @Override
    public void onCreate(Database db) {
        // The base class creates the main table first, and then the index is added next to it.
        super.onCreate(db);
        createFtsIndexTable(db);
    }

    public List<MessageInfo> searchMessages(String appUid, String keyword) {
        List<MessageInfo> messages = new ArrayList<>();
        Cursor cursor = null;
        long startTime = System.currentTimeMillis();
        try {
            // A null keyword becomes empty, giving the pattern "%%", which matches every row of
            // the app whose search_data is not null.
            if (keyword == null) {
                keyword = "";
            }
            String sql = SqlBuilder.selectSql(tableName, columns, SqlBuilder.equalsCondition("appUid") + SqlBuilder.likeCondition("search_data") + " ORDER BY send_time DESC");
            // Arguments follow the order of the conditions: appUid, then the pattern. A % or _
            // inside the keyword is not escaped, so it acts as a LIKE wildcard.
            cursor = getReadableDatabase().rawQuery(sql, new String[]{appUid,"%"+keyword+"%"});
            messages.addAll(cursorToMessages(cursor));
        } catch (Exception e) {
            Logger.error(TAG, "searchMessages Exception");
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        long cost = System.currentTimeMillis() - startTime;
        Logger.info(TAG, "searchMessages  >> keyword: %s costTime: %s resultSize:%s", keyword, cost,
                messages.size());

        return messages;
    }

    public void setSearchDataProvider(MessageTextProvider provider) {
        searchDataProvider = provider;
    }

    public void addOrUpdateMessages(String appUid,List<MessageInfo> messages) {
        long startTime = System.currentTimeMillis();
        Database db = getWritableDatabase();
        try {
            // All rows of the batch share one transaction. An exception on any row skips
            // setTransactionSuccessful, so endTransaction ends the batch without marking it
            // successful.
            db.beginTransaction();
            for (MessageInfo message : messages) {
                // Null entries are skipped, and the rest of the batch is still written.
                if (message == null) {
                    continue;
                }
                // The appUid argument fills the appUid column, while the message's own app uid
                // fills sender_uid.
                db.execSQL(SqlBuilder.insertSql(tableName, columns),
                        new Object[]{
                                message.getMessageId(),
                                appUid,
                                message.getChatType(),
                                message.getTargetId(),
                                message.getIndex(),
                                message.getData(),
                                message.getDataType(),
                                message.getAppUid(),
                                message.getSeqNo(),
                                message.getSendTime(),
                                message.getState(),
                                message.getFlags(),
                                searchDataProvider == null ? message.getData() : searchDataProvider.extractText(message)
                        });
                // a message in state 2 also removes the entry whose msg_id is its trace id
                if(message.getState() == 2){
                    // This runs in the same transaction as the insert, so the new row and the
                    // removal of the trace-id row commit together.
                    db.execSQL(buildDeleteSql(tableName, SqlBuilder.equalsCondition("appUid","msg_id")),new Object[]{appUid,message.getTraceId()});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, "addOrUpdateMessageList >> Exception");
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
        Logger.info(TAG, "addOrUpdateMessageList  >> total: %s costTime: %s",
                messages.size(), System.currentTimeMillis() - startTime);
    }

    public boolean deleteMessage(String appUid,String messageId) {
        boolean success = false;
        // A null or empty id counts as success without opening the database.
        if (TextUtils.isEmpty(messageId)) {
            return true;
        }

        long startTime = System.currentTimeMillis();
        Database db = getWritableDatabase();
        try {
            db.beginTransaction();
            // Only the row matching both this appUid and this msg_id is removed.
            db.execSQL(buildDeleteSql(tableName, SqlBuilder.equalsCondition("appUid","msg_id")), new Object[]{appUid,messageId});
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Logger.error(TAG, "deleteMessage >> Exception");
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }

        Logger.info(TAG, "deleteMessage  >> messageId: %s costTime: %s", messageId,
                System.currentTimeMillis() - startTime);

        return success;
    }

    public void addOrUpdateMessage(String appUid,MessageInfo message) {
        // Reuses the batch path, so a null message is silently skipped.
        addOrUpdateMessages(appUid,Collections.singletonList(message));
    }

    public boolean deleteMessagesByTarget(String appUid,@ChatType int chatType, String targetId) {
        boolean success = false;
        long startTime = System.currentTimeMillis();
        Database db = getWritableDatabase();
        try {
            db.beginTransaction();
            // Removes every row of one conversation for this app; zero matches still returns true.
            db.execSQL(buildDeleteSql(tableName, SqlBuilder.equalsCondition("appUid","chat_type","target_id")), new Object[]{appUid,chatType,targetId});
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            // The log text reuses the deleteMessage labels, though this removes a whole
            // conversation.
            Logger.error(TAG, "deleteMessage >> Exception");
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }

        Logger.info(TAG, "deleteMessage  >> chatType: %s targetId: %s costTime: %s", chatType, targetId,
                System.currentTimeMillis() - startTime);
        return success;
    }

    public List<MessageInfo> searchMessagesByChatType(String appUid,String keyword,@ChatType int chatType, String targetId){
        List<MessageInfo> messages = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            if (keyword == null) {
                keyword = "";
            }
            // Arguments are bound in this order: appUid, chat type as a string, target id, then
            // the pattern.
            String sql = SqlBuilder.selectSql(tableName, columns, SqlBuilder.equalsCondition("appUid","chat_type","target_id") + SqlBuilder.likeCondition("search_data") + " ORDER BY send_time DESC");
            cursor = getReadableDatabase().rawQuery(sql, new String[]{
                    appUid,
                    String.valueOf(chatType),
                    targetId,
                    "%"+keyword+"%"
            });
            messages.addAll(cursorToMessages(cursor));
        } catch (Exception e) {
            Logger.error(TAG, "searchMessages >> Exception");
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Logger.info(TAG, "searchMessages >> keyword: %s chatType: %s targetId: %s costTime:%s resultSize:%s",
                keyword, chatType, targetId, System.currentTimeMillis() - startTime, messages.size());
        return messages;
    }

    public List<MessageInfo> searchMessagesByChatTypeAndDataTypes(String appUid,String keyword, @ChatType int chatType, String targetId, String[] dataTypes) {
        List<MessageInfo> messages = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            if (keyword == null) {
                keyword = "";
            }
            // inCondition gets one placeholder per data type, and the arguments below follow the
            // same order; for example, two data types give six arguments: appUid, chat type,
            // target, type1, type2, pattern.
            String sql = SqlBuilder.selectSql(tableName, columns, SqlBuilder.equalsCondition("appUid","chat_type","target_id") + " AND " + SqlBuilder.inCondition("data_type", dataTypes.length) + SqlBuilder.likeCondition("search_data") + " ORDER BY send_time DESC");
            List<String> args = new ArrayList<>();
            args.add(appUid);
            args.add(String.valueOf(chatType));
            args.add(targetId);
            for (String dataType : dataTypes) {
                args.add(dataType);
            }
            args.add("%"+keyword+"%");
            // rawQuery takes a String[], so the list is copied into an array of the same size.
            String[] array = new String[args.size()];
            for (int i = 0; i < args.size(); i++) {
                array[i] = args.get(i);
            }
            cursor = getReadableDatabase().rawQuery(sql, array);
            messages.addAll(cursorToMessages(cursor));
        } catch (Exception e) {
            Logger.error(TAG, "searchMessages >> Exception");
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Logger.info(TAG, "searchMessages >> keyword: %s chatType: %s targetId: %s dataType: %s costTime: %s resultSize:%s",
                keyword, chatType, targetId, dataTypes, System.currentTimeMillis() - startTime, messages.size());
        return messages;
    }

    public List<MessageInfo> searchMessagesBySender(String appUid,String keyword, @ChatType int chatType, String targetId, String senderAppUid) {
        long startTime = System.currentTimeMillis();
        List<MessageInfo> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (keyword == null) {
                keyword = "";
            }
            // The fourth placeholder matches senderAppUid against sender_uid, narrowing the search
            // to one sender within the conversation.
            String sql = SqlBuilder.selectSql(tableName, columns, SqlBuilder.equalsCondition("appUid","chat_type", "target_id", "sender_uid") + SqlBuilder.likeCondition("search_data") + " ORDER BY send_time DESC");
            cursor = getReadableDatabase().rawQuery(sql, new String[]{
                    appUid,
                    String.valueOf(chatType),
                    targetId,
                    senderAppUid,
                    "%"+keyword+"%"
            });
            messages.addAll(cursorToMessages(cursor));
        } catch (Exception e) {
            Logger.error(TAG, "searchMessagesBySender >> Exception");
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Logger.info(TAG, "searchMessages >> keyword: %s chatType: %s targetId: %s senderAppUid: %s costTime: %s " +
                        "resultSize:%s",
                keyword, chatType, targetId, senderAppUid, System.currentTimeMillis() - startTime,
                messages.size());
        return messages;
    }
    
    private List<MessageInfo> cursorToMessages(Cursor cursor) {
        // An empty result returns an empty list rather than null, so callers can always addAll.
        if (cursor.moveToFirst()) {
            List<MessageInfo> messages = new LinkedList<>();
            while (!cursor.isAfterLast()) {
                MessageInfo message = new MessageInfo();
                message.setMessageId(cursor.getString(cursor.getColumnIndex("msg_id")));
                message.setIndex(cursor.getInt(cursor.getColumnIndex("msg_index")));
                message.setData(cursor.getString(cursor.getColumnIndex("data")));
                message.setDataType(cursor.getString(cursor.getColumnIndex("data_type")));
                int chatType = cursor.getInt(cursor.getColumnIndex("chat_type"));
                // chat type 2 is a group chat: the target id is the group id
                if (chatType == 2) {
                    message.setGroupId(EntityKeys.parseLongOrZero(cursor.getString(cursor.getColumnIndex("target_id"))));
                }else{
                    // For any other chat type, target_id is stored back as the recipient app uid.
                    message.setToAppUid(cursor.getString(cursor.getColumnIndex("target_id")));
                }
                // This reverses the write mapping: sender_uid goes back into the message's app
                // uid.
                message.setAppUid(cursor.getString(cursor.getColumnIndex("sender_uid")));
                message.setSeqNo(cursor.getLong(cursor.getColumnIndex("seq_no")));
                message.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
                message.setState(cursor.getInt(cursor.getColumnIndex("state")));
                message.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
                message.setModifyTime(cursor.getLong(cursor.getColumnIndex("modifytime")));
                messages.add(message);
                // The loop ends once moveToNext moves past the last row and isAfterLast becomes
                // true.
                cursor.moveToNext();
            }
            return messages;
        }
        return new LinkedList<>();
    }

}
