package app.store.db;

import app.store.db.android.AndroidSqliteHelper;
import im.sdk.ImConfig;

/**
 * A database file of the SDK's context, opened with the platform SQLite; failed statements go to
 * onError.
 */
public abstract class DatabaseHelper extends AndroidSqliteHelper implements ErrorListener {

    public DatabaseHelper(ImConfig config, String name, int version) {
        super(config.getContext(), name, version);
        setErrorListener(this);
    }
}
