/*
 * Implements the download store by passing each call straight to one of two DAOs: task rows go to
 * TaskDao and segment rows to SegmentDao. Each method forwards its arguments unchanged and returns
 * the DAO's int result or loaded object, with no caching, validation or transaction wrapping of
 * its own. Both DAOs are obtained once in the constructor, and every method relies on that having
 * succeeded.
 */
package com.pp.downloadx.database;

import android.content.Context;

import com.pp.downloadx.database.a.DownloadDbHelper;
import com.pp.downloadx.database.a.SegmentDao;
import com.pp.downloadx.database.a.TaskDao;
import com.pp.downloadx.info.DSegInfo;
import com.pp.downloadx.info.DTaskInfo;

import java.util.List;

public class SqliteDownloadDatabase implements IDownloadDatabase {

    private SegmentDao segDao;
    private TaskDao taskDao;

    /**
     * The DAOs fetched here are the only state the class keeps for its whole life.
     */
    public SqliteDownloadDatabase(Context context) {
        taskDao = DownloadDbHelper.getDao(context, TaskDao.class);
        segDao = DownloadDbHelper.getDao(context, SegmentDao.class);
    }

    @Override
    public int deleteTaskDSegInfo(DTaskInfo dTaskInfo) {
        // Touches only segDao; the task row itself goes through deleteDTaskInfo on taskDao.
        return segDao.deleteByTask(dTaskInfo);
    }

    @Override
    public int updateAssistDSegInfo(int segIndex, long from, int status, int toDlSize) {
        // The assist overload with a status goes to mergeSegments, while the overload with a
        // shadow segment further down goes to splitSegment; keep that mapping if either signature
        // changes.
        return segDao.mergeSegments(segIndex, from, status, toDlSize);
    }

    @Override
    public int addDTaskInfo(DTaskInfo dTaskInfo) {
        return taskDao.insertTask(dTaskInfo);
    }

    @Override
    public int deleteDTaskInfo(DTaskInfo dTaskInfo) {
        return taskDao.deleteTask(dTaskInfo);
    }

    @Override
    public int updateDSegInfoDlSize(List<DSegInfo> dSegInfoList) {
        // Writes the downloaded sizes of the whole list in one DAO call.
        return segDao.updateDlSizes(dSegInfoList);
    }

    @Override
    public int updateDTaskInfo(DTaskInfo dTaskInfo) {
        return taskDao.updateTask(dTaskInfo);
    }

    @Override
    public int addBatchDSegInfo(List<DSegInfo> dSegInfoList) {
        return segDao.insertSegments(dSegInfoList);
    }

    @Override
    public DTaskInfo findDTaskInfo(String uniqueID) {
        return taskDao.findByUniqueId(uniqueID);
    }

    @Override
    public int addBatchDTaskInfo(List<DTaskInfo> dTaskInfoList) {
        return taskDao.insertTasks(dTaskInfoList);
    }

    @Override
    public int deleteBatchDTaskInfo(List<DTaskInfo> dTaskInfoList) {
        return taskDao.deleteTasks(dTaskInfoList);
    }

    @Override
    public int updateAssistDSegInfo(int segIndex, long from, DSegInfo shadow) {
        return segDao.splitSegment(segIndex, from, shadow);
    }

    @Override
    public List<DTaskInfo> fetchAllDTaskInfoList() {
        // Tasks and segments load separately from their own DAOs, here and in
        // fetchAllDSegInfoList.
        return taskDao.queryAll();
    }

    @Override
    public List<DSegInfo> fetchAllDSegInfoList() {
        return segDao.queryAll();
    }

}
