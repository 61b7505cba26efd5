/*
 * Adapts the platform SQLiteOpenHelper to the DbHelper interface. The constructor builds an
 * anonymous open helper whose create, downgrade and upgrade callbacks forward to this abstract
 * class's hooks, each wrapping the raw SQLiteDatabase in a fresh AndroidDatabase. It then opens
 * the writable and readable databases once, and the getters always return those same two wrappers.
 * version and targetVersion both start at the requested version and change only when an upgrade
 * runs. AndroidDatabase logs each SQL call, passes failures to an optional ErrorListener and logs
 * statements slower than 500 ms.
 */
package app.store.db.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.store.db.Database;
import app.store.db.DbHelper;
import app.store.db.ErrorListener;
import app.store.db.SqlBuilder;
import im.sdk.log.Logger;

public abstract class AndroidSqliteHelper implements DbHelper {
    protected final String tag = "AndroidSQLiteOpenHelper";
    private final SQLiteOpenHelper helper;
    private final AndroidDatabase writableDb;
    private final AndroidDatabase readableDb;
    /**
     * After an upgrade this holds the old on-disk version and targetVersion holds the new one.
     * Without an upgrade both keep the constructor value, so the two differ only after onUpgrade
     * has run.
     */
    private int version;
    private int targetVersion;

    public AndroidSqliteHelper(Context context, String name, int version) {
        this.version = version;
        this.targetVersion = version;
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                AndroidSqliteHelper.this.onCreate(new AndroidDatabase(database));
            }

            @Override
            public void onDowngrade(SQLiteDatabase dataBase, int oldVersion, int newVersion) {
                AndroidSqliteHelper.this.onDowngrade(new AndroidDatabase(dataBase), oldVersion, newVersion);
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                // The versions are recorded before the hook runs, so a subclass's onUpgrade can
                // already read them through getVersion and getTargetVersion.
                AndroidSqliteHelper.this.version = oldVersion;
                AndroidSqliteHelper.this.targetVersion = newVersion;
                AndroidSqliteHelper.this.onUpgrade(new AndroidDatabase(database), oldVersion, newVersion);
            }
        };

        // Opening the database here runs onCreate or onUpgrade during construction. Because this
        // constructor runs inside the subclass's constructor, those hooks run before the
        // subclass's own fields and constructor body are set up.
        writableDb = new AndroidDatabase(helper.getWritableDatabase());

        // Each of the two wrappers is a separate AndroidDatabase, so the error listener has to be
        // set on both.
        readableDb = new AndroidDatabase(helper.getReadableDatabase());
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public synchronized Database getReadableDatabase() {
        return readableDb;
    }

    @Override
    public synchronized Database getWritableDatabase() {
        return writableDb;
    }

    /**
     * The default is empty, so a downgrade leaves the schema as it is unless a subclass overrides
     * this. The downgrade callback never updates version or targetVersion.
     */
    @Override
    public void onDowngrade(Database db, int oldVersion, int newVersion) {

    }

    /**
     * Only the two stored wrappers get the listener. The temporary wrappers passed to onCreate,
     * onUpgrade and onDowngrade never have one, so failures inside those hooks are only logged.
     */
    public void setErrorListener(ErrorListener listener) {
        writableDb.setErrorListener(listener);
        readableDb.setErrorListener(listener);
    }

    @Override
    public int getTargetVersion() {
        return targetVersion;
    }

    @Override
    public boolean isAndroidDriver() {
        return true;
    }

    /**
     * This inner class is non-static so that it can log under the outer class's tag.
     */
    private class AndroidDatabase implements Database {
        private static final long slowSqlThresholdMillis = 500L;
        /**
         * With a value of 1, the loop makes one attempt. i reaches 1 only after a failure, and
         * that pass throws, so no statement is ever run twice.
         */
        private static final int maxRetries = 1;
        private final SQLiteDatabase db;
        private ErrorListener listener;

        public AndroidDatabase(SQLiteDatabase db) {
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
         * On success this returns the platform cursor from the single attempt. On failure the
         * error is logged and passed to the listener, and the call then ends in a RuntimeException
         * whose message includes the SQL.
         */
        @Override
        public Cursor rawQuery(String sql, String[] args) {
            Cursor cursor = null;
            // After a failed attempt the next pass throws instead of running the query again
            for (int i = 0; i <= maxRetries; i++) {
                if (i == maxRetries) {
                    Logger.debug(tag, "Retry SQL execution more than " + i + " times!");
                    throw new RuntimeException("Retry SQL execution more than " + i + " times! sql = " + sql);
                }

                try {
                    Logger.debug(tag, "rawQuery >> sql: %s", sql);
                    Logger.debug(tag, "rawQuery >> args: %s", SqlBuilder.join(",", args));
                    cursor = db.rawQuery(sql, args);
                    break;
                } catch (Exception e) {
                    Logger.e(tag, "rawQuery exception: %s", sql);
                    Logger.e(tag, e);
                    notifyError(sql, args, e);
                }
            }
            return cursor;
        }

        /**
         * A null args selects the platform's no-argument execSQL. startTime is taken once before
         * the loop, so the slow check measures the whole call. A failure is logged, passed to the
         * listener and then surfaces as a RuntimeException.
         */
        @Override
        public void execSQL(String sql, Object[] args) throws Exception {
            long startTime = System.currentTimeMillis();
            for (int i = 0; i <= maxRetries; i++) {
                if (i == maxRetries) {
                    Logger.debug(tag, "Retry SQL execution more than " + i + " times!");
                    throw new RuntimeException("Retry SQL execution more than " + i + " times!");
                }

                try {
                    Logger.debug(tag, "execSQL >> sql: %s", sql);
                    Logger.debug(tag, "execSQL >> args: %s", SqlBuilder.join(",", args));

                    if (args == null) {
                        db.execSQL(sql);
                    } else {
                        db.execSQL(sql, args);
                    }

                    long endTime = System.currentTimeMillis();
                    // This check runs only after a successful call. For example, a call that takes
                    // 620 ms is logged as an error, while one that takes 500 ms is not.
                    if ((endTime - startTime) > slowSqlThresholdMillis) {
                        Logger.e(tag, "SQL execute timeout, cost %d ms", endTime - startTime);
                    }
                    break;
                } catch (Exception e) {
                    Logger.e(tag, "SQL execute exception: %s", sql);
                    Logger.e(tag, e);
                    notifyError(sql, args, e);
                }
            }
        }

        /**
         * Unlike execSQL and rawQuery, replace, update and delete call straight through, with no
         * retry loop, timing or listener notification. The platform's replace returns -1 when the
         * row cannot be written.
         */
        @Override
        public long replace(String table, String nullColumnHack, ContentValues values) {
            Logger.debug(tag, "replace " + table);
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
         * The listener is optional; with none set, errors are only logged.
         */
        private void notifyError(String sql, Object[] args, Throwable e) {
            if (listener != null) {
                listener.onError(sql, args, e);
            }
        }
    }
}
