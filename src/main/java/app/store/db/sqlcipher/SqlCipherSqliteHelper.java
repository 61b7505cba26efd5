/*
 * Offers the same DbHelper contract as the platform-backed helper, but over SQLCipher's encrypted
 * SQLite. The constructor loads the native libraries and builds an open helper whose create and
 * upgrade callbacks forward to this class's abstract hooks. It then opens the writable and
 * readable databases once, passing config.getAppId() as the password, and every getter returns
 * those same two SqlCipherDatabase wrappers. version and targetVersion keep the constructor value
 * until an upgrade records the old and new versions. Besides logging statements slower than 500
 * ms, the wrapper reports calls taking over 1000 ms as stat events.
 */
package app.store.db.sqlcipher;

import android.content.ContentValues;
import android.database.Cursor;

import im.sdk.ImConfig;
import app.store.db.Database;
import app.store.db.DbHelper;
import app.store.db.ErrorListener;
import app.store.db.SqlBuilder;
import im.sdk.log.Logger;
import cn.gardero.im.common.stat.BizLogBuilder;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public abstract class SqlCipherSqliteHelper implements DbHelper {
    private static final String TAG = "SqlCipherSQLiteOpenHelper";
    private final SQLiteOpenHelper helper;
    private final SqlCipherDatabase writableDb;
    private final SqlCipherDatabase readableDb;
    private int version;
    private int targetVersion;

    /**
     * String.replace swaps every ".db" occurrence, so "chat.db" becomes "chat_c.db". A name
     * without ".db" is used unchanged.
     */
    public SqlCipherSqliteHelper(ImConfig config, String name, int version) {
        this.version = version;
        this.targetVersion = version;
        // The native SQLCipher libraries must be loaded before the open helper below opens any
        // database.
        SQLiteDatabase.loadLibs(config.getContext());
        // The encrypted database is kept in its own "_c.db" file
        helper = new SQLiteOpenHelper(config.getContext(), name.replace(".db", "_c.db"),
                null, version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                SqlCipherSqliteHelper.this.onCreate(new SqlCipherDatabase(database));
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                // The versions are stored before the hook runs, so the subclass's onUpgrade can
                // read them through getVersion and getTargetVersion.
                SqlCipherSqliteHelper.this.version = oldVersion;
                SqlCipherSqliteHelper.this.targetVersion = newVersion;
                SqlCipherSqliteHelper.this.onUpgrade(new SqlCipherDatabase(database), oldVersion, newVersion);
            }
        };
        // Opening the database here runs onCreate or onUpgrade during construction, which is
        // before the subclass constructor body has run. The open helper defines no downgrade
        // callback, so this class's onDowngrade is not wired in.
        writableDb = new SqlCipherDatabase(helper.getWritableDatabase(config.getAppId()));
        readableDb = new SqlCipherDatabase(helper.getReadableDatabase(config.getAppId()));
    }

    @Override
    public synchronized Database getReadableDatabase() {
        return readableDb;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public synchronized Database getWritableDatabase() {
        return writableDb;
    }

    /**
     * Only the two stored wrappers get the listener. The wrappers created for onCreate and
     * onUpgrade have none, so failures inside those hooks are only logged.
     */
    public void setErrorListener(ErrorListener listener) {
        writableDb.setErrorListener(listener);
        readableDb.setErrorListener(listener);
    }

    @Override
    public int getTargetVersion() {
        return targetVersion;
    }

    /**
     * Returns false; the platform-backed helper returns true for the same call.
     */
    @Override
    public boolean isAndroidDriver() {
        return false;
    }

    /**
     * A static nested class, so it logs under the outer class's static TAG.
     */
    private static class SqlCipherDatabase implements Database {
        private static final long slowSqlThresholdMillis = 500L;
        private static final int maxRetries = 1;
        private final SQLiteDatabase db;
        private ErrorListener listener;

        public SqlCipherDatabase(SQLiteDatabase db) {
            this.db = db;
        }

        public void setErrorListener(ErrorListener listener) {
            this.listener = listener;
        }

        @Override
        public void beginTransaction() {
            db.beginTransaction();
        }

        @Override
        public void endTransaction() {
            db.endTransaction();
        }

        @Override
        public void execSQL(String sql) throws Exception {
            execSQL(sql, null);
        }

        @Override
        public void setTransactionSuccessful() {
            db.setTransactionSuccessful();
        }

        /**
         * The SQLCipher cursor is returned as the platform Cursor type it extends. On failure the
         * error is logged and passed to the listener, and the call ends in a RuntimeException,
         * which unlike the platform helper's message omits the SQL.
         */
        @Override
        public Cursor rawQuery(String sql, String[] args) {
            net.sqlcipher.Cursor cursor = null;
            long startTime = System.currentTimeMillis();
            // After a failed attempt the next pass throws instead of running the query again
            for (int i = 0; i <= maxRetries; i++) {
                if (i == maxRetries) {
                    Logger.debug(TAG, "Retry SQL execution more than " + i + " times!");
                    throw new RuntimeException("Retry SQL execution more than " + i + " times!");
                }

                try {
                    Logger.debug(TAG, "rawQuery >> sql: %s", sql);
                    Logger.debug(TAG, "rawQuery >> args: %s", SqlBuilder.join(",", args));
                    cursor = db.rawQuery(sql, args);

                    // This 1000 ms threshold is separate from slowSqlThresholdMillis, and rawQuery
                    // has no 500 ms log. The stat records the elapsed milliseconds, the SQL and
                    // the comma-joined args, and it runs only after a successful call.
                    if (System.currentTimeMillis() - startTime > 1000) {
                        BizLogBuilder.stat("slow_raw_query").put("k1", "" + (System.currentTimeMillis() - startTime)).put("k2", sql).put("k3", SqlBuilder.join(",", args)).report();
                    }
                    break;
                } catch (Exception e) {
                    Logger.e(TAG, "rawQuery exception: %s", sql);
                    Logger.e(TAG, e);
                    notifyError(sql, args, e);
                }
            }
            return cursor;
        }

        /**
         * A null args selects the no-argument execSQL. startTime is set once before the loop, so
         * both timing checks below measure the whole successful call.
         */
        @Override
        public void execSQL(String sql, Object[] args) throws Exception {
            long startTime = System.currentTimeMillis();
            for (int i = 0; i <= maxRetries; i++) {
                if (i == maxRetries) {
                    Logger.debug(TAG, "Retry SQL execution more than " + i + " times!");
                    throw new RuntimeException("Retry SQL execution more than " + i + " times!");
                }

                try {
                    Logger.debug(TAG, "execSQL >> sql: %s", sql);
                    Logger.debug(TAG, "execSQL >> args: %s", SqlBuilder.join(",", args));

                    if (args == null) {
                        db.execSQL(sql);
                    } else {
                        db.execSQL(sql, args);
                    }

                    long endTime = System.currentTimeMillis();
                    if ((endTime - startTime) > slowSqlThresholdMillis) {
                        Logger.e(TAG, "SQL execute timeout, cost %d ms", endTime - startTime);
                    }

                    // The two checks layer. For example, a statement that takes 1200 ms is first
                    // logged as an error above and then reported as a "slow_exe_sql" stat, while
                    // one that takes 600 ms gets only the log.
                    if (System.currentTimeMillis() - startTime > 1000) {
                        BizLogBuilder.stat("slow_exe_sql").put("k1", "" + (System.currentTimeMillis() - startTime)).put("k2", sql).put("k3", SqlBuilder.join(",", args)).report();
                    }
                    break;
                } catch (Exception e) {
                    Logger.e(TAG, "SQL execute exception: %s", sql);
                    Logger.e(TAG, e);
                    notifyError(sql, args, e);
                }
            }
        }

        /**
         * replace, update and delete go straight to SQLCipher, with no retry loop, timing or
         * listener notification.
         */
        @Override
        public long replace(String table, String nullColumnHack, ContentValues values) {
            return db.replace(table, nullColumnHack, values);
        }

        @Override
        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            return db.update(table, values, whereClause, whereArgs);
        }

        @Override
        public int delete(String table, String whereClause, String[] whereArgs) {
            return db.delete(table, whereClause, whereArgs);
        }

        /**
         * The listener is optional; without one, errors are only logged.
         */
        private void notifyError(String sql, Object[] args, Throwable e) {
            if (listener != null) {
                listener.onError(sql, args, e);
            }
        }
    }
}
