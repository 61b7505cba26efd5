/*
 * Lazily builds one SQLiteOpenHelper for the process, along with a registry of table objects keyed
 * by class name. The first getDao or getDatabase call registers TaskDao and SegmentDao and then
 * constructs the helper. The constructor opens the database at once, so the framework's onCreate
 * or onUpgrade fans out to every registered table. The opened handle is kept in a static field
 * that all tables share.
 */
package com.pp.downloadx.database.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public final class DownloadDbHelper extends SQLiteOpenHelper {
    
    /**
     * Keyed by the class's full name, so registering a second object of the same class replaces
     * the first.
     */
    private final static Map<String, DatabaseTable> daos = new HashMap<>();
    
    private static void register(DatabaseTable dao){
        daos.put(dao.getClass().getName(), dao);
    }
    
    private static volatile DownloadDbHelper instance;

    private static void init(Context context){
        if(instance == null) {
            synchronized (DownloadDbHelper.class) {
                if (instance == null) {
                    // 注册dao
                    registerAll(context.getApplicationContext());
                    // Built only after registerAll above, because the constructor opens the
                    // database, and its onCreate or onUpgrade can reach only tables already in the
                    // map.
                    instance = new DownloadDbHelper(context.getApplicationContext());
                }
            }
        }
    }

    private static void registerAll(Context context){
        register(new TaskDao(context));
        register(new SegmentDao(context));
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DatabaseTable dao : daos.values()) {
            try {
                // A table that throws is logged, and the remaining tables still run.
                dao.onCreate(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DatabaseTable dao : daos.values()) {
            try {
                dao.onUpgrade(db, oldVersion, newVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private DownloadDbHelper(Context context) {
        super(context, "FlyStream", null, 10001);
        database = openDatabase();
    }

    public static <T extends DatabaseTable> T getDao(Context context, Class<T> tag){
        init(context);
        return (T) daos.get(tag.getName());
    }
    
    public static SQLiteDatabase getDatabase(Context context){
        init(context);
        return database;
    }
    
    private SQLiteDatabase openDatabase() {
        SQLiteDatabase dl = null;
        try {
            dl = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                dl = getReadableDatabase();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Null if both opens fail; getDatabase then hands that null to every table.
        return dl;
    }
    
    private static SQLiteDatabase database;
}
