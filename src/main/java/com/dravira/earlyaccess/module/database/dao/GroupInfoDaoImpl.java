/*
 * Implements the group-info operations against a RoomDatabase by binding GroupInfo fields and
 * string arguments to SQLite statements. The constructor builds one insertion adapter and three
 * reusable update statements, and all of them share the database handle. Every write method wraps
 * its statement in a transaction that commits only if setTransactionSuccessful is reached. The
 * lookup runs as a pooled query read through a cursor. Each method first checks that it is not
 * inside a suspending transaction, and each releases its statement or cursor in a finally block so
 * later calls can reuse it.
 */
package com.dravira.earlyaccess.module.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravira.earlyaccess.chat.bean.model.GroupInfo;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupInfoDaoImpl implements GroupInfoDao {
  // Database handle shared by every statement and transaction in this class.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement that insert and insertAll use.
  private final EntityInsertionAdapter<GroupInfo> __insertionAdapterOfGroupInfo;

  // Each SharedSQLiteStatement keeps one compiled UPDATE that acquire lends out and release must
  // return after use.
  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePortrait;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMute;

  public GroupInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupInfo = new EntityInsertionAdapter<GroupInfo>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below, with groupId at 1 and mute at 9, so
        // adding or moving a column means renumbering every bind call.
        return "INSERT OR REPLACE INTO `im_group_info` (`groupId`,`name`,`portrait`,`owner`,`type`,`memberCount`,`extra`,`updateDt`,`mute`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupInfo value) {
        // The entity's target field is stored in the groupId column. Null reference fields are
        // bound as SQL NULL, and primitive fields are bound directly.
        if (value.target == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.target);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.portrait == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.portrait);
        }
        if (value.owner == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.owner);
        }
        // type and memberCount are primitives, so they are bound as longs with no null check.
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.memberCount);
        if (value.extra == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.extra);
        }
        stmt.bindLong(8, value.updateDt);
        stmt.bindLong(9, value.mute);
      }
    };
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE im_group_info SET name= ? WHERE groupId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePortrait = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE im_group_info SET portrait= ? WHERE groupId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE im_group_info SET mute= ? WHERE groupId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final GroupInfo groupInfo) {
    // The insert and the row id lookup run in one transaction. Any exception skips
    // setTransactionSuccessful, so endTransaction rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With REPLACE, a conflicting row is deleted before the new one is inserted, so the returned
      // id belongs to the newly inserted row.
      final long _result = __insertionAdapterOfGroupInfo.insertAndReturnId(groupInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateMute(final String groupId, final String newValue) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound in SQL order: newValue fills the SET placeholder at index 1 and groupId
    // fills the WHERE placeholder at index 2.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMute.acquire();
    int _argIndex = 1;
    if (newValue == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newValue);
    }
    _argIndex = 2;
    // A null groupId binds NULL, and groupId = NULL never matches, so the update changes no rows
    // and returns 0.
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, for example 0 when no row has that groupId.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, even on failure, so the shared
      // statement can be handed out again.
      __preparedStmtOfUpdateMute.release(_stmt);
    }
  }

  @Override
  public int updatePortrait(final String groupId, final String newValue) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePortrait.acquire();
    int _argIndex = 1;
    if (newValue == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newValue);
    }
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePortrait.release(_stmt);
    }
  }

  @Override
  public List<Long> insertAll(final List<GroupInfo> groupInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so a failure partway through rolls back every insert
      // from this call. The ids come back in list order.
      final List<Long> _result = __insertionAdapterOfGroupInfo.insertAndReturnIdsList(groupInfoList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateName(final String groupId, final String newValue) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
    int _argIndex = 1;
    if (newValue == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newValue);
    }
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateName.release(_stmt);
    }
  }

  @Override
  public GroupInfo getByGroupId(final String groupId) {
    // Pooled query with one argument slot. The release call in the finally block returns it to the
    // pool.
    final String _sql = "SELECT * FROM im_group_info WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before any reading. A missing column throws
      // rather than reading the wrong slot.
      final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCount");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfUpdateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateDt");
      final int _cursorIndexOfMute = CursorUtil.getColumnIndexOrThrow(_cursor, "mute");
      final GroupInfo _result;
      // Only the first matching row is read. With no match the method returns null rather than an
      // empty object.
      if(_cursor.moveToFirst()) {
        _result = new GroupInfo();
        _result.target = _cursor.getString(_cursorIndexOfTarget);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.portrait = _cursor.getString(_cursorIndexOfPortrait);
        _result.owner = _cursor.getString(_cursorIndexOfOwner);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.memberCount = _cursor.getInt(_cursorIndexOfMemberCount);
        _result.extra = _cursor.getString(_cursorIndexOfExtra);
        _result.updateDt = _cursor.getLong(_cursorIndexOfUpdateDt);
        _result.mute = _cursor.getInt(_cursorIndexOfMute);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
