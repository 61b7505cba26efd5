package app.store.db;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Builds the stores' SQL text; every value goes in as a "?" argument.
 */
public final class SqlBuilder {

    private SqlBuilder() {
    }

    public static String join(String separator, Object[] items) {
        if (items == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    private static String placeholders(int count) {
        return TextUtils.join(",", java.util.Collections.nCopies(count, "?"));
    }

    /**
     * Whether the columns name modifytime. Every table has that column: BaseTable adds it, and
     * selectSql selects it, where the columns don't name it.
     */
    static boolean namesModifyTime(String[] columns) {
        return Arrays.asList(columns).contains(ColumnNames.modifyTime);
    }

    public static String selectSql(String table, String[] columns, String where) {
        return "SELECT " + TextUtils.join(",", columns) + (namesModifyTime(columns) ? "" : "," + ColumnNames.modifyTime) + " FROM " + table
                + (TextUtils.isEmpty(where) ? "" : " WHERE " + where);
    }

    /**
     * Adds a row, or replaces the row with the same key (the search index's addOrUpdateMessages).
     */
    public static String insertSql(String table, String[] columns) {
        return "INSERT OR REPLACE INTO " + table + " (" + TextUtils.join(",", columns) + ") VALUES (" + placeholders(columns.length) + ")";
    }

    public static String buildReplace(String table, String[] columns) {
        return "REPLACE INTO " + table + " (" + TextUtils.join(",", columns) + ") VALUES (" + placeholders(columns.length) + ")";
    }

    /**
     * "a=? AND b=?" for the given columns.
     */
    public static String equalsCondition(String... columns) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            builder.append(i > 0 ? " AND " : "").append(columns[i]).append("=?");
        }
        return builder.toString();
    }

    /**
     * " AND column LIKE ?" (to follow an equalsCondition); the argument carries the % signs.
     */
    public static String likeCondition(String column) {
        return " AND " + column + " LIKE ?";
    }

    public static String inCondition(String column, int count) {
        return column + " IN (" + placeholders(count) + ")";
    }

    public static String createFtsIndexSql(String table, String[] columns) {
        return "CREATE VIRTUAL TABLE IF NOT EXISTS " + table + "_fts USING fts4(" + TextUtils.join(",", columns) + ")";
    }
}
