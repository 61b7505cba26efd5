package app.store.db;

import androidx.annotation.Nullable;

import im.sdk.log.Logger;

/**
 * Log lines of the stores, tagged by store ("chat", "search", ...).
 */
public final class DbLogger {

    private static final String TAG = "IM_DB";

    private DbLogger() {
    }

    public static void log(String store) {
        Logger.debug(TAG, "[%s] load", store);
    }

    public static void log(String store, String sql, @Nullable Object[] args, Throwable error) {
        Logger.error(TAG, "[%s] %s (%s)", store, sql, SqlBuilder.join(",", args));
        Logger.error(TAG, error);
    }
}
