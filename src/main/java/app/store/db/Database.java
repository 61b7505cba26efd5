package app.store.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One open database (plain SQLite or SQLCipher) as the stores use it.
 */
public interface Database {

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    void execSQL(String sql) throws Exception;

    void execSQL(String sql, Object[] args) throws Exception;

    Cursor rawQuery(String sql, String[] args);

    long replace(String table, String nullColumnHack, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);
}
