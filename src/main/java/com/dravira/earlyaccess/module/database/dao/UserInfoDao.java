/*
 * Declares the Room operations on the user table: replace-on-conflict inserts of one or many rows,
 * and lookups by a single uid or by a list of uids.
 */
package com.dravira.earlyaccess.module.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dravira.earlyaccess.chat.bean.model.UserInfo;

import java.util.List;

@Dao
public interface UserInfoDao {

    @Query("SELECT * FROM user WHERE uid IN (:uids)")
    List<UserInfo> getByUids(List<String> uids);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<UserInfo> userInfoList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(UserInfo userInfo);

    @Query("SELECT * FROM user WHERE uid = :uid")
    UserInfo getByUid(String uid);
}
