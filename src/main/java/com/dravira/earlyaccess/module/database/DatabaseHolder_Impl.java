package com.dravira.earlyaccess.module.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dravira.earlyaccess.module.database.dao.GroupInfoDao;
import com.dravira.earlyaccess.module.database.dao.GroupInfoDaoImpl;
import com.dravira.earlyaccess.module.database.dao.UserInfoDao;
import com.dravira.earlyaccess.module.database.dao.UserInfoDaoImpl;

/**
 * What Room's annotation processor writes for DatabaseHolder (Room loads it by this name): the
 * two tables with the columns the DAOs read and write, and the DAO instances.
 */
@SuppressWarnings("unused")
public final class DatabaseHolder_Impl extends DatabaseHolder {
    private static final String USER_TABLE = "CREATE TABLE IF NOT EXISTS `user` (`uid` TEXT NOT NULL, `name` TEXT, "
            + "`portrait` TEXT, `hdAvatar` TEXT, `update_time` INTEGER NOT NULL, `birthday` TEXT, `signature` TEXT, "
            + "`region` TEXT, `gender` TEXT, `usageTime` TEXT, `certifiedTitle` TEXT, `certifiedIcon` TEXT, "
            + "`portrait_state` TEXT, PRIMARY KEY(`uid`))";
    private static final String GROUP_TABLE = "CREATE TABLE IF NOT EXISTS `im_group_info` (`groupId` TEXT NOT NULL, "
            + "`name` TEXT, `portrait` TEXT, `owner` TEXT, `type` INTEGER NOT NULL, `memberCount` INTEGER NOT NULL, "
            + "`extra` TEXT, `updateDt` INTEGER NOT NULL, `mute` INTEGER NOT NULL, PRIMARY KEY(`groupId`))";

    private volatile UserInfoDao userInfoDao;
    private volatile GroupInfoDao groupInfoDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(VERSION) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(USER_TABLE);
                db.execSQL(GROUP_TABLE);
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `user`");
                db.execSQL("DROP TABLE IF EXISTS `im_group_info`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, delegate, USER_TABLE + GROUP_TABLE);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(callback).build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "user", "im_group_info");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `user`");
        db.execSQL("DELETE FROM `im_group_info`");
    }

    @Override
    public UserInfoDao getUserDao() {
        if (userInfoDao == null) {
            synchronized (this) {
                if (userInfoDao == null) {
                    userInfoDao = new UserInfoDaoImpl(this);
                }
            }
        }
        return userInfoDao;
    }

    @Override
    public GroupInfoDao getGroupInfoDao() {
        if (groupInfoDao == null) {
            synchronized (this) {
                if (groupInfoDao == null) {
                    groupInfoDao = new GroupInfoDaoImpl(this);
                }
            }
        }
        return groupInfoDao;
    }
}
