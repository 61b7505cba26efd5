package app.store.db;

import java.util.HashMap;
import java.util.Map;

import im.sdk.ImConfig;
import im.sdk.log.Logger;

/**
 * A table of a store: its name, columns and key columns. onCreate creates it (declared types come
 * from columnTypes, other columns are left untyped, and a modifytime column holds each row's write
 * time), onUpgrade drops and recreates it.
 */
public abstract class BaseTable {

    /**
     * Declared SQL types by column name, shared by all tables. The message columns are numbers, so
     * a number bound as text (rawQuery takes only strings) still matches them.
     */
    protected static final Map<String, String> columnTypes = new HashMap<>();

    static {
        for (String column : new String[]{"chat_type", "msg_index", "seq_no", "send_time", "state", "flags"}) {
            columnTypes.put(column, "INTEGER");
        }
    }

    protected final String tag;
    protected final String tableName;
    protected final String[] columns;
    protected final String[] keyColumns;
    private volatile Database database;

    protected BaseTable(String tableName, String[] columns, String[] keyColumns) {
        this.tag = getClass().getSimpleName();
        this.tableName = tableName;
        this.columns = columns;
        this.keyColumns = keyColumns;
    }

    protected void initDatabase(ImConfig config, DbHelper helper) {
        setDatabase(helper.getWritableDatabase());
    }

    /**
     * Opens (creating or upgrading this table as needed) the database file {@code fileName} of
     * the SDK's context; failed statements are logged under {@code store}.
     */
    public void openDatabase(ImConfig config, String fileName, int version, final String store) {
        initDatabase(config, new DatabaseHelper(config, fileName, version) {
            @Override
            public void onCreate(Database db) {
                BaseTable.this.onCreate(db);
            }

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                BaseTable.this.onUpgrade(db, oldVersion, newVersion);
            }

            @Override
            public void onError(String sql, Object[] args, Throwable error) {
                DbLogger.log(store, sql, args, error);
            }
        });
    }

    public void setDatabase(Database database) {
        this.database = database;
    }

    protected Database getDatabase() {
        return database;
    }

    protected Database getWritableDatabase() {
        return database;
    }

    protected Database getReadableDatabase() {
        return database;
    }

    public void onCreate(Database db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < columns.length; i++) {
            String type = columnTypes.get(columns[i]);
            sql.append(i > 0 ? ", " : "").append(columns[i]).append(type != null ? " " + type : "");
        }
        if (!SqlBuilder.namesModifyTime(columns)) {
            sql.append(", ").append(ColumnNames.modifyTime).append(" INTEGER DEFAULT (strftime('%s','now') * 1000)");
        }
        if (keyColumns.length > 0) {
            sql.append(", PRIMARY KEY (").append(SqlBuilder.join(",", keyColumns)).append(')');
        }
        try {
            db.execSQL(sql.append(')').toString());
        } catch (Exception e) {
            Logger.error(tag, "create table %s failed", tableName);
            Logger.error(tag, e);
        }
    }

    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        } catch (Exception e) {
            Logger.error(tag, e);
        }
        onCreate(db);
    }

    protected String buildDeleteSql(String table, String where) {
        return "DELETE FROM " + table + " WHERE " + where;
    }
}
