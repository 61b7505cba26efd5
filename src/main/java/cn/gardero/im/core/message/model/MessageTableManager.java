/*
 * Keeps a per-app registry of message data tables, stored as rows of an index table, and hands out
 * consecutive message indexes per chat type. refresh loads one app uid's rows once, reads each
 * data table's lowest and highest msg_index, and caches the tables by chat type with the highest
 * index seen. assignIndex and nextIndex load that cache when needed and read it, and assignIndex
 * advances it so later messages get higher numbers. createTable adds a data table covering 30000
 * indexes from a given start and records it in the index table. The shared caches are changed
 * inside synchronized methods.
 */
package cn.gardero.im.core.message.model;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import app.store.db.Database;
import app.store.db.DbLogger;
import app.store.db.SqlBuilder;
import im.sdk.log.Logger;
import app.store.db.BaseTable;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 消息数据表管理类。
 *
 */
public class MessageTableManager extends BaseTable {
    private static final String INDEX_TABLE_NAME = "all_message_table_idx";
    private static final String[] COLUMNS = new String[]{"id", "appUid", "chat_type", "table_name"};
    private static final String TABLE_NAME_PREFIX = "all_message_table_";
    private static final String[] NO_ARGS = new String[0];
    /**
     * Number of consecutive indexes one data table is sized for: capacityIndex is minIndex +
     * TABLE_CAPACITY - 1, so a table starting at 1 ends at 30000.
     */
    private static final int TABLE_CAPACITY = 30000;
    private volatile boolean loaded = false;
    /**
     * Highest msg_index per chat type, raised by loading and by assignIndex; a chat type with no
     * entry reads as 0 from SparseIntArray.
     */
    private SparseIntArray maxIndexByChatType = new SparseIntArray(2);
    private SparseArray<Vector<MessageTable>> tablesByChatType = new SparseArray<>();

    MessageTableManager() {
        super(INDEX_TABLE_NAME, COLUMNS, NO_ARGS);
    }

    /**
     * 加载会话表。
     */
    private SparseArray<Vector<MessageTable>> loadMessageTables(String key) {
        SparseArray<Vector<MessageTable>> output = new SparseArray<>();
        Cursor cursor = null;
        try {
            // An empty key is only logged; the query still runs with it.
            if (TextUtils.isEmpty(key)) {
                DbLogger.log("chat");
            }
            String sql = SqlBuilder.selectSql(tableName, COLUMNS, "appUid=? ");
            cursor = getReadableDatabase().rawQuery(sql, new String[]{key});

            if (cursor.moveToFirst()) {
                MessageTableInfo messageTableInfo;
                while (!cursor.isAfterLast()) {
                    String tableName = cursor.getString(cursor.getColumnIndex("table_name"));
                    // moveToNext must run before continue, or the loop would read the same row
                    // forever.
                    if (TextUtils.isEmpty(tableName)) {
                        cursor.moveToNext();
                        continue;
                    }
                    messageTableInfo = new MessageTableInfo(key);
                    messageTableInfo.setTableName(tableName);
                    messageTableInfo.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));
                    messageTableInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));

                    Pair<Integer, Integer> range = queryMinMaxIndex(tableName);
                    messageTableInfo.setMinIndex(range.first);
                    messageTableInfo.updateMaxIndex(range.second);

                    Vector<MessageTable> tables = output.get(messageTableInfo.getChatType());
                    if (tables == null) {
                        tables = new Vector<>();
                    }
                    // Capacity is at least minIndex + 29999 but never below the real maximum: min
                    // 1 and max 500 give 30000, while min 1 and max 40000 give 40000.
                    messageTableInfo.setCapacityIndex(Math.max(messageTableInfo.getMaxIndex(), messageTableInfo.getMinIndex() + TABLE_CAPACITY - 1));

                    MessageTable messageTable = new MessageTable(getDatabase(), messageTableInfo);
                    Logger.debug(tag, "loadMessageTables >> chatType:%s messageTable: %s", messageTableInfo.getChatType(), messageTable);
                    tables.add(messageTable);
                    output.put(messageTableInfo.getChatType(), tables);
                    // Keeps the largest maxIndex across all tables of one chat type, which
                    // assignIndex adds 1 to.
                    maxIndexByChatType.put(messageTableInfo.getChatType(), Math.max(maxIndexByChatType.get(messageTableInfo.getChatType()), messageTableInfo.getMaxIndex()));
                    cursor.moveToNext();
                }
            }
        } catch (Throwable tr) {
            // Any failure is logged and whatever was collected before it is returned.
            Logger.error(tag, "loadMessageTables >> Throwable");
            Logger.error(tag, tr);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return output;
    }

    private Pair<Integer, Integer> queryMinMaxIndex(String tableName) {
        Cursor cursor = null;
        int maxIndex = 0;
        int minIndex = 0;
        try {
            cursor = getWritableDatabase().rawQuery("SELECT min(msg_index), max(msg_index) FROM " +tableName,null);
            if (cursor.moveToFirst()) {
                minIndex = cursor.getInt(0);
                maxIndex = cursor.getInt(1);
            }
        } catch (Exception e) {
            Logger.error(tag, "queryMessageListTableCount error");
            Logger.error(tag, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new Pair<>(minIndex, maxIndex);
    }


    public synchronized void refresh(String key, boolean force) {
        long start = System.currentTimeMillis();
        if (!this.loaded || force) {
            // The cache is replaced before loading because loadMessageTables only raises entries
            // with Math.max, so old values would otherwise survive a forced reload.
            this.maxIndexByChatType = new SparseIntArray(2);
            this.tablesByChatType = loadMessageTables(key);
            this.loaded = true;
        }
    }

    synchronized int nextIndex(String key, MessageInfo message) {
        // Only a message with a negative index gets a new number, and it is not stored, so
        // repeated calls return the same value until assignIndex advances the maximum; with no
        // tables for the chat type the maximum reads 0 and the result is 1.
        if (message != null && message.getIndex() < 0) {
            refresh(key, false);
            return maxIndexByChatType.get(message.getChatType()) + 1;
        }

        return message != null ? message.getIndex() : -1;
    }

    MessageTable getLastTable(String key, MessageInfo message) {
        // Called only to load the tables on first use; its result is discarded. message must be
        // non-null, since its chat type is read next.
        nextIndex(key, message);
        List<MessageTable> tables = getTablesOf(key, message.getChatType());
        return tables.size() > 0 ? tables.get(tables.size() - 1) : null;
    }

    List<MessageTable> getAllTables(String messageInfo) {
        return new ArrayList<>();
    }

    private Pair<Integer, Integer> queryTableCount() {
        Cursor cursor = null;
        int recordCount = 0;
        int maxId = 0;
        try {
            cursor = getWritableDatabase().rawQuery("SELECT count(*), max(id) FROM " +INDEX_TABLE_NAME,null);
            if (cursor.moveToFirst()) {
                recordCount = cursor.getInt(0);
                maxId = cursor.getInt(1);
            }

        } catch (Exception e) {
            Logger.error(tag, "queryMessageListTableCount error");
            Logger.error(tag, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new Pair<>(recordCount, maxId);
    }

    private synchronized MessageTable createTable(String key, int chatType, int index) {
        MessageTableInfo message = new MessageTableInfo(key);
        // Only the highest id (second) is used: with a highest id of 3 the new table is
        // all_message_table_4.
        Pair<Integer, Integer> pair = queryTableCount();
        message.setChatType(chatType);
        message.setId(pair.second + 1);
        message.setTableName(TABLE_NAME_PREFIX + message.getId());
        message.setMinIndex(index);
        message.updateMaxIndex(index);
        // A start index of 30001 gives capacityIndex 60000.
        message.setCapacityIndex(index + TABLE_CAPACITY -1);
        MessageTable table = new MessageTable(getDatabase(), message);
        Vector<MessageTable> tables = this.tablesByChatType.get(chatType);
        if (tables == null) {
            tables = new Vector<>();
        }
        tables.add(table);
        this.tablesByChatType.put(chatType, tables);
        // The in-memory cache is updated before the index row is written, and addTableRecord logs
        // and swallows insert failures.
        addTableRecord(key, chatType, table.getTableName());
        return table;
    }

    synchronized void assignIndex(String key, MessageInfo message) {
        if (message != null && message.getIndex() < 0) {
            refresh(key, false);
            // Assigns the next number and records it as the new maximum: with a maximum of 41 the
            // message gets 42 and the next call gives 43. It holds the same lock as refresh,
            // nextIndex and createTable, so these calls on one manager run one at a time.
            message.setIndex(maxIndexByChatType.get(message.getChatType()) + 1);
            this.maxIndexByChatType.put(message.getChatType(), message.getIndex());
        }
    }

    @Override
    public void setDatabase(Database database) {
        super.setDatabase(database);
    }

    private void addTableRecord(String key, @ChatType int chatType, String tableName) {
        long start = System.currentTimeMillis();
        try {
            String sql = SqlBuilder.insertSql(this.tableName,new String[]{"appUid", "chat_type", "table_name"});
            getWritableDatabase().execSQL(sql,new Object[]{key,chatType,tableName});
        } catch (Exception e) {
            // Insert failures are logged and not rethrown; the debug log below runs either way.
            Logger.error(tag, "addMessageIndexTableItem error", e);
        }
        Logger.debug(tag, "addMessageTableNameRecord >> chatType: %s tableName: %s", chatType, tableName);
    }

    @Nullable
    MessageTable findTable(String key, int chatType, int index) {
        getTablesOf(key, chatType);
        return null;
    }

    List<MessageTable> getTablesOf(String key, int chatType) {
        return new ArrayList<>();
    }
}
