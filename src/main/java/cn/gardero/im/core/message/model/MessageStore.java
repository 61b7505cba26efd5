package cn.gardero.im.core.message.model;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.store.db.BaseTable;
import app.store.db.Database;
import app.store.db.SqlBuilder;
import cn.gardero.im.core.entity.ChatType;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.extension.MessageExtensions;
import cn.gardero.im.core.message.MessageMode;
import im.sdk.ImConfig;
import im.sdk.log.Logger;

/**
 * The local message table. Each stored message of a user gets an index, rising per chat type in
 * the order of storing; history reads go by the server's sequence (seq_no, then send_time), so a
 * page loaded later still falls in place. Reads and writes run on the caller's thread; callers
 * wrap batches in the transactions of openDatabase().
 */
public class MessageStore extends BaseTable {

    private static final String TAG = "ChatModule#MessageStore";
    private static final String TABLE_NAME = "message";
    private static final String[] COLUMNS = {"appUid", "chat_type", "target_id", "msg_index", "msg_id", "trace_id",
            "sender_uid", "to_uid", "data", "data_type", "seq_no", "send_time", "sorted_time", "modifytime", "state",
            "flags", "data_flags", "extensions"};
    private static final String[] KEY_COLUMNS = {"appUid", "chat_type", "msg_index"};
    private static final String ORDER_OLDEST = " ORDER BY seq_no ASC, send_time ASC";
    private static final String ORDER_NEWEST = " ORDER BY seq_no DESC, send_time DESC";
    private static final String CONVERSATION = "appUid=? AND chat_type=? AND target_id=?";
    /** The conversation's messages that were not deleted from the list (data_flags 2). */
    private static final String VISIBLE = CONVERSATION + " AND data_flags<>2";

    // Column groups updateMessage writes, by the merge bits of MessageInfo.merge.
    private static final int[] MASK_BITS = {1 << 1, 1 << 2, 1 << 3, 1 << 9, 1 << 10, 1 << 11, 1 << 15, 1 << 17, 1 << 18,
            1 << 19, 1 << 21, 1 << 22, 1 << 26};
    private static final String[] MASK_COLUMNS = {"msg_id", "trace_id", "flags", "state", "data_type", "data", "send_time",
            "sender_uid", "seq_no", "sorted_time", "to_uid", "extensions", "modifytime"};

    public MessageStore(ImConfig config) {
        super(TABLE_NAME, COLUMNS, KEY_COLUMNS);
        openDatabase(config, "im-chat-bibi.db", 1, "chat");
    }

    public Database openDatabase() {
        return getWritableDatabase();
    }

    // ---------- writes ----------

    /**
     * Stores a message under the next index of its chat type (the index is set on it). A message
     * whose id is stored already is updated instead, with the columns selected by {@code mask}.
     */
    public void insertMessage(String user, MessageInfo message, int mask) throws Exception {
        MessageInfo stored = findStored(user, message);
        if (stored != null) {
            message.setIndex(stored.getIndex());
            updateMessage(user, message, mask);
            return;
        }
        message.setIndex(nextIndex(user, message.getChatType()));
        getWritableDatabase().execSQL(SqlBuilder.insertSql(TABLE_NAME, COLUMNS), row(user, message));
    }

    /**
     * Overwrites every column of the stored row of the message.
     */
    public void saveMessage(String user, MessageInfo message) {
        try {
            if (message.getIndex() < 0) {
                insertMessage(user, message, -1);
            } else {
                updateMessage(user, message, -1);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Writes the columns of the message selected by {@code mask} (bits as in MessageInfo.merge)
     * into its row, found by index or else by id.
     */
    public void updateMessage(String user, MessageInfo message, int mask) {
        List<String> columns = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        Object[] values = row(user, message);
        for (int i = 0; i < MASK_BITS.length; i++) {
            if ((mask & MASK_BITS[i]) != 0) {
                columns.add(MASK_COLUMNS[i]);
                args.add(values[Arrays.asList(COLUMNS).indexOf(MASK_COLUMNS[i])]);
            }
        }
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(TABLE_NAME).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(columns.get(i)).append("=?");
        }
        args.add(user);
        args.add(message.getChatType());
        if (message.getIndex() >= 0) {
            sql.append(" WHERE appUid=? AND chat_type=? AND msg_index=?");
            args.add(message.getIndex());
        } else {
            sql.append(" WHERE appUid=? AND chat_type=? AND msg_id=?");
            args.add(message.getMessageId());
        }
        try {
            getWritableDatabase().execSQL(sql.toString(), args.toArray());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * UPDATE of the given columns over one conversation, narrowed by {@code condition} (which
     * starts with " AND", or is empty) and its arguments.
     */
    public void updateWhere(String user, @ChatType int chatType, String targetId, String[] columns, Object[] values,
                            String condition, Object[] conditionArgs) throws Exception {
        StringBuilder sql = new StringBuilder("UPDATE ").append(TABLE_NAME).append(" SET ");
        List<Object> args = new ArrayList<>(Arrays.asList(values));
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? ", " : "").append(columns[i]).append("=?");
        }
        sql.append(" WHERE ").append(CONVERSATION).append(condition);
        args.add(user);
        args.add(chatType);
        args.add(targetId);
        args.addAll(Arrays.asList(conditionArgs));
        getWritableDatabase().execSQL(sql.toString(), args.toArray());
    }

    /**
     * Counts {@code num} more stored messages for the conversation (table message_count).
     */
    public void updateConversation(int num, String user, @ChatType int chatType, String targetId) throws Exception {
        Database db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS message_count (appUid, chat_type, target_id, count INTEGER, "
                + "PRIMARY KEY (appUid, chat_type, target_id))");
        db.execSQL("INSERT OR IGNORE INTO message_count VALUES (?, ?, ?, 0)", new Object[]{user, chatType, targetId});
        db.execSQL("UPDATE message_count SET count = count + ? WHERE " + CONVERSATION, new Object[]{num, user, chatType, targetId});
    }

    /**
     * Gives the messages that are stored already (same id or trace id in the same conversation)
     * their stored index; the others keep -1.
     */
    public void fillIndexes(String user, @ChatType int chatType, List<MessageInfo> messages) {
        for (MessageInfo message : messages) {
            if (message.getIndex() < 0) {
                MessageInfo stored = findStored(user, message);
                if (stored != null) {
                    message.setIndex(stored.getIndex());
                }
            }
        }
    }

    public void deleteMessagesByIds(String user, String[] messageIds) throws Exception {
        for (String id : messageIds) {
            getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME + " WHERE appUid=? AND (msg_id=? OR trace_id=?)",
                    new Object[]{user, id, id});
        }
    }

    /**
     * Deletes the conversation's messages, except those still being sent.
     */
    public void clearConversation(String user, @ChatType int chatType, String targetId) throws Exception {
        getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + CONVERSATION + " AND state<>1",
                new Object[]{user, chatType, targetId});
    }

    public void forceClearConversation(String user, @ChatType int chatType, String targetId) throws Exception {
        getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + CONVERSATION, new Object[]{user, chatType, targetId});
    }

    /**
     * Deletes the stored messages of every user.
     */
    public void clearAll() {
        try {
            getWritableDatabase().execSQL("DELETE FROM " + TABLE_NAME);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // ---------- reads ----------

    public List<MessageInfo> loadAll() {
        return query("1=1" + ORDER_OLDEST);
    }

    public List<MessageInfo> queryById(String user, String messageId) {
        return query("appUid=? AND (msg_id=? OR trace_id=?)", user, messageId, messageId);
    }

    public List<MessageInfo> queryByIds(String user, String[] messageIds) {
        List<MessageInfo> result = new ArrayList<>();
        for (String id : messageIds) {
            result.addAll(queryById(user, id));
        }
        return result;
    }

    public List<MessageInfo> queryFirst(String user, @ChatType int chatType, String targetId) {
        return query(VISIBLE + ORDER_OLDEST + " LIMIT 1", user, chatType, targetId);
    }

    public List<MessageInfo> queryLast(String user, @ChatType int chatType, String targetId) {
        return query(VISIBLE + ORDER_NEWEST + " LIMIT 1", user, chatType, targetId);
    }

    /**
     * A page of history, oldest first: {@code limit} messages older (mode 1) or newer (mode 2)
     * than the message stored at {@code index}; index -1 starts from the newest (mode 1) or the
     * oldest (mode 2) end.
     */
    public List<MessageInfo> queryHistory(String user, @ChatType int chatType, String targetId, @MessageMode int mode,
                                          int index, int limit) {
        if (index < 0) {
            return page(mode, VISIBLE, limit, user, chatType, targetId);
        }
        String anchor = "(SELECT seq_no FROM " + TABLE_NAME + " WHERE appUid=? AND chat_type=? AND msg_index=?)";
        return page(mode, VISIBLE + " AND seq_no" + (mode == MessageMode.MODE_SECOND ? ">" : "<") + anchor,
                limit, user, chatType, targetId, user, chatType, index);
    }

    /**
     * Like queryHistory, anchored on a sequence number.
     */
    public List<MessageInfo> queryHistoryAt(String user, @ChatType int chatType, String targetId, @MessageMode int mode,
                                            int index, long seqNo, int limit) {
        return page(mode, VISIBLE + " AND seq_no" + (mode == MessageMode.MODE_SECOND ? ">?" : "<?"),
                limit, user, chatType, targetId, seqNo);
    }

    /**
     * The messages stored with an index from {@code fromIndex} to {@code toIndex}, at most
     * {@code size} of them, and how many the range holds.
     */
    public Pair<List<MessageInfo>, Integer> queryRange(String user, @ChatType int chatType, String targetId,
                                                        int fromIndex, int toIndex, int size) {
        List<MessageInfo> all = query(VISIBLE + " AND msg_index>=? AND msg_index<=?" + ORDER_OLDEST,
                user, chatType, targetId, Math.min(fromIndex, toIndex), Math.max(fromIndex, toIndex));
        return Pair.create(all.subList(0, Math.min(size, all.size())), all.size());
    }

    /**
     * Messages of the given senders, older than the message at {@code index} (-1: all).
     */
    public List<MessageInfo> queryByTypes(String user, @ChatType int chatType, String targetId, String[] senders,
                                          int index, int limit) {
        List<Object> args = new ArrayList<>(Arrays.<Object>asList(user, chatType, targetId));
        args.addAll(Arrays.asList(senders));
        return olderThan(VISIBLE + " AND " + SqlBuilder.inCondition("sender_uid", senders.length), args, index, limit);
    }

    /**
     * Messages carrying all the bits of {@code flags} in one of the given states, older than the
     * message at {@code index} (-1: all).
     */
    public List<MessageInfo> queryByFlagAndState(String user, @ChatType int chatType, String targetId, int flags,
                                                 int[] states, int index, int limit) {
        List<Object> args = new ArrayList<>(Arrays.<Object>asList(user, chatType, targetId, flags, flags));
        for (int state : states) {
            args.add(state);
        }
        return olderThan(VISIBLE + " AND (flags & ?)=? AND " + SqlBuilder.inCondition("state", states.length), args, index, limit);
    }

    public List<MessageInfo> queryBySender(String user, @ChatType int chatType, String targetId, String sender,
                                           int index, int limit) {
        return olderThan(VISIBLE + " AND sender_uid=?", new ArrayList<>(Arrays.<Object>asList(user, chatType, targetId, sender)),
                index, limit);
    }

    // ---------- helpers ----------

    private List<MessageInfo> olderThan(String where, List<Object> args, int index, int limit) {
        if (index >= 0) {
            where += " AND seq_no<(SELECT seq_no FROM " + TABLE_NAME + " WHERE appUid=? AND chat_type=? AND msg_index=?)";
            args.add(args.get(0));
            args.add(args.get(1));
            args.add(index);
        }
        return page(MessageMode.MODE_FIRST, where, limit, args.toArray());
    }

    /**
     * Mode 1 takes the newest {@code limit} rows of the selection, mode 2 the oldest; both come
     * back oldest first.
     */
    private List<MessageInfo> page(@MessageMode int mode, String where, int limit, Object... args) {
        boolean newest = mode != MessageMode.MODE_SECOND;
        Object[] limited = Arrays.copyOf(args, args.length + 1);
        limited[args.length] = Math.max(1, limit);
        List<MessageInfo> result = query(where + (newest ? ORDER_NEWEST : ORDER_OLDEST) + " LIMIT ?", limited);
        if (newest) {
            Collections.reverse(result);
        }
        return result;
    }

    private MessageInfo findStored(String user, MessageInfo message) {
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(message.getMessageId())) {
            ids.add(message.getMessageId());
        }
        if (!TextUtils.isEmpty(message.getTraceId())) {
            ids.add(message.getTraceId());
        }
        for (String id : ids) {
            List<MessageInfo> found = query(CONVERSATION + " AND (msg_id=? OR trace_id=?)",
                    user, message.getChatType(), message.getTargetId(), id, id);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    private int nextIndex(String user, @ChatType int chatType) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT max(msg_index) FROM " + TABLE_NAME
                + " WHERE appUid=? AND chat_type=?", new String[]{user, String.valueOf(chatType)})) {
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) + 1 : 0;
        }
    }

    private static Object[] row(String user, MessageInfo m) {
        return new Object[]{user, m.getChatType(), m.getTargetId(), m.getIndex(), m.getMessageId(), m.getTraceId(),
                m.getAppUid(), m.getToAppUid(), m.getData(), m.getDataType(), m.getSeqNo(), m.getSendTime(), m.getSortedTime(),
                m.getModifyTime(), m.getState(), m.getFlags(), 0, JSON.toJSONString(m.getExtensions())};
    }

    private List<MessageInfo> query(String where, Object... args) {
        String[] textArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            textArgs[i] = String.valueOf(args[i]);
        }
        List<MessageInfo> result = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(SqlBuilder.selectSql(TABLE_NAME, COLUMNS, where), textArgs)) {
            while (cursor != null && cursor.moveToNext()) {
                MessageInfo m = new MessageInfo();
                m.setChatType(cursor.getInt(1));
                m.setTargetId(cursor.getString(2));
                m.setIndex(cursor.getInt(3));
                m.setMessageId(cursor.getString(4));
                m.setTraceId(cursor.getString(5));
                m.setAppUid(cursor.getString(6));
                m.setToAppUid(cursor.getString(7));
                m.setData(cursor.getString(8));
                m.setDataType(cursor.getString(9));
                m.setSeqNo(cursor.getLong(10));
                m.setSendTime(cursor.getLong(11));
                m.setSortedTime(cursor.getLong(12));
                m.setModifyTime(cursor.getLong(13));
                m.setState(cursor.getInt(14));
                m.setFlags(cursor.getInt(15));
                String extensions = cursor.getString(17);
                if (!TextUtils.isEmpty(extensions)) {
                    m.setExtensions(JSON.parseObject(extensions, MessageExtensions.class));
                }
                result.add(m);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return result;
    }
}
