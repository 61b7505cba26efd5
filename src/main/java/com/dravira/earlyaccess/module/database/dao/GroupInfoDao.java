/*
 * Declares the Room operations on the im_group_info table: whole-row inserts that replace any
 * conflicting row, single-column updates of mute, portrait or name matched by groupId, and a
 * lookup of one row by groupId.
 */
package com.dravira.earlyaccess.module.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dravira.earlyaccess.chat.bean.model.GroupInfo;

import java.util.List;

@Dao
public interface GroupInfoDao {

    @Query("UPDATE im_group_info SET mute= :newValue WHERE groupId = :groupId")
    public int updateMute(String groupId, String newValue);

    @Query("UPDATE im_group_info SET portrait= :newValue WHERE groupId = :groupId")
    public int updatePortrait(String groupId, String newValue);

    /**
     * Returns one row id per list element, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<GroupInfo> groupInfoList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(GroupInfo groupInfo);

    @Query("UPDATE im_group_info SET name= :newValue WHERE groupId = :groupId")
    public int updateName(String groupId, String newValue);

    @Query("SELECT * FROM im_group_info WHERE groupId = :groupId")
    GroupInfo getByGroupId(String groupId);
}
