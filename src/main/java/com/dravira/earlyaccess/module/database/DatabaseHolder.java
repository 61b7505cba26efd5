package com.dravira.earlyaccess.module.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.database.dao.GroupInfoDao;
import com.dravira.earlyaccess.module.database.dao.UserInfoDao;

/**
 * The app's local store of IM users (table user) and groups (table im_group_info), one Room
 * database per process, opened on first use.
 */
public abstract class DatabaseHolder extends RoomDatabase {
    static final String NAME = "im_user_info.db";
    static final int VERSION = 1;

    private static volatile DatabaseHolder instance;

    public static DatabaseHolder getInstance() {
        if (instance == null) {
            synchronized (DatabaseHolder.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(TalkApp.getContext(), DatabaseHolder.class, NAME)
                            .fallbackToDestructiveMigration()
                            // the user service looks up cached users synchronously, while binding rows
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract UserInfoDao getUserDao();

    public abstract GroupInfoDao getGroupInfoDao();
}
