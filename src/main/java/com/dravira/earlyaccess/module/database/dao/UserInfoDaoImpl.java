/*
 * Implements the user operations against a RoomDatabase, turning UserInfo objects into bound
 * INSERT OR REPLACE statements and turning user rows back into UserInfo objects. Writes go through
 * one insertion adapter inside a transaction that commits only on success. Reads build a pooled
 * RoomSQLiteQuery, run it through DBUtil and copy each cursor row field by field. Three entity
 * fields map to columns with different names (displayName to name, updateDt to update_time,
 * avatarState to portrait_state), and the insert binder and both readers must agree on that
 * mapping.
 */
package com.dravira.earlyaccess.module.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravira.earlyaccess.chat.bean.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInfoDaoImpl implements UserInfoDao {
  // Database handle used for every transaction and query here.
  private final RoomDatabase __db;

  // Compiles and binds the INSERT OR REPLACE into user that insert and insertAll use.
  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  public UserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // The thirteen columns fix bind indexes 1 to 13 in bind below, so changing this list means
        // renumbering those calls.
        return "INSERT OR REPLACE INTO `user` (`uid`,`name`,`portrait`,`hdAvatar`,`update_time`,`birthday`,`signature`,`region`,`gender`,`usageTime`,`certifiedTitle`,`certifiedIcon`,`portrait_state`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Null strings are bound as SQL NULL. updateDt is a primitive long and is bound directly
        // at index 5.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        // displayName is stored in the name column.
        if (value.displayName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.displayName);
        }
        if (value.portrait == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.portrait);
        }
        if (value.hdAvatar == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.hdAvatar);
        }
        // updateDt goes to the update_time column.
        stmt.bindLong(5, value.updateDt);
        if (value.birthday == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.birthday);
        }
        if (value.signature == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.signature);
        }
        if (value.region == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.region);
        }
        if (value.gender == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.gender);
        }
        if (value.usageTime == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.usageTime);
        }
        if (value.certifiedTitle == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.certifiedTitle);
        }
        if (value.certifiedIcon == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.certifiedIcon);
        }
        // avatarState is stored in the portrait_state column.
        if (value.avatarState == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.avatarState);
        }
      }
    };
  }

  @Override
  public long insert(final UserInfo userInfo) {
    // The insert runs in its own transaction. An exception skips setTransactionSuccessful, and
    // endTransaction then rolls the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // REPLACE deletes any row that conflicts on a unique key before inserting, so the returned
      // id belongs to the newly inserted row.
      final long _result = __insertionAdapterOfUserInfo.insertAndReturnId(userInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserInfo> getByUids(final List<String> uids) {
    // The size of the IN list varies, so the SQL is built on each call with one placeholder per
    // uid. For three uids the text is SELECT * FROM user WHERE uid IN (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM user WHERE uid IN (");
    // An empty list produces IN (), which SQLite accepts and which matches nothing, so the result
    // is an empty list.
    final int _inputSize = uids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Each uid takes one host parameter, so a very long list can exceed SQLite's limit on bound
    // variables.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the uids at indexes 1 to n in list order. A null uid binds NULL, which no row matches.
    for (String _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once. A missing column throws rather than reading the wrong
      // field.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final int _cursorIndexOfHdAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "hdAvatar");
      final int _cursorIndexOfUpdateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfUsageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "usageTime");
      final int _cursorIndexOfCertifiedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "certifiedTitle");
      final int _cursorIndexOfCertifiedIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "certifiedIcon");
      final int _cursorIndexOfAvatarState = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_state");
      // The list is sized from the cursor's row count up front. Duplicate uids in the input still
      // give one row per stored user, and row order does not follow input order.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      // Each row becomes a new UserInfo with all thirteen columns copied, including the renamed
      // ones.
      while(_cursor.moveToNext()) {
        final UserInfo _item_1;
        _item_1 = new UserInfo();
        _item_1.uid = _cursor.getString(_cursorIndexOfUid);
        _item_1.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        _item_1.portrait = _cursor.getString(_cursorIndexOfPortrait);
        _item_1.hdAvatar = _cursor.getString(_cursorIndexOfHdAvatar);
        _item_1.updateDt = _cursor.getLong(_cursorIndexOfUpdateDt);
        _item_1.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _item_1.signature = _cursor.getString(_cursorIndexOfSignature);
        _item_1.region = _cursor.getString(_cursorIndexOfRegion);
        _item_1.gender = _cursor.getString(_cursorIndexOfGender);
        _item_1.usageTime = _cursor.getString(_cursorIndexOfUsageTime);
        _item_1.certifiedTitle = _cursor.getString(_cursorIndexOfCertifiedTitle);
        _item_1.certifiedIcon = _cursor.getString(_cursorIndexOfCertifiedIcon);
        _item_1.avatarState = _cursor.getString(_cursorIndexOfAvatarState);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> insertAll(final List<UserInfo> userInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows are inserted under one transaction, so a failure on any element rolls back the
      // whole list. The returned ids follow list order.
      final List<Long> _result = __insertionAdapterOfUserInfo.insertAndReturnIdsList(userInfoList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserInfo getByUid(final String uid) {
    // Fixed single-argument query. A null uid binds NULL and so finds no row, which makes the
    // method return null.
    final String _sql = "SELECT * FROM user WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final int _cursorIndexOfHdAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "hdAvatar");
      final int _cursorIndexOfUpdateDt = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfUsageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "usageTime");
      final int _cursorIndexOfCertifiedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "certifiedTitle");
      final int _cursorIndexOfCertifiedIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "certifiedIcon");
      final int _cursorIndexOfAvatarState = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_state");
      final UserInfo _result;
      // Reads only the first row. With no match the result is null, so callers must check it
      // before use.
      if(_cursor.moveToFirst()) {
        _result = new UserInfo();
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        _result.portrait = _cursor.getString(_cursorIndexOfPortrait);
        _result.hdAvatar = _cursor.getString(_cursorIndexOfHdAvatar);
        _result.updateDt = _cursor.getLong(_cursorIndexOfUpdateDt);
        _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.signature = _cursor.getString(_cursorIndexOfSignature);
        _result.region = _cursor.getString(_cursorIndexOfRegion);
        _result.gender = _cursor.getString(_cursorIndexOfGender);
        _result.usageTime = _cursor.getString(_cursorIndexOfUsageTime);
        _result.certifiedTitle = _cursor.getString(_cursorIndexOfCertifiedTitle);
        _result.certifiedIcon = _cursor.getString(_cursorIndexOfCertifiedIcon);
        _result.avatarState = _cursor.getString(_cursorIndexOfAvatarState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Returns the cursor and the pooled query even if a column read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
