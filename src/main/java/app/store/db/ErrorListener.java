package app.store.db;

import androidx.annotation.Nullable;

/**
 * Told about each failed statement.
 */
public interface ErrorListener {

    void onError(String sql, @Nullable Object[] args, Throwable error);
}
