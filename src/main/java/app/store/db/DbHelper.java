package app.store.db;

/**
 * Opens a database file and creates or upgrades its schema.
 */
public interface DbHelper {

    int getVersion();

    int getTargetVersion();

    boolean isAndroidDriver();

    Database getReadableDatabase();

    Database getWritableDatabase();

    void onCreate(Database db);

    void onUpgrade(Database db, int oldVersion, int newVersion);

    void onDowngrade(Database db, int oldVersion, int newVersion);
}
