package com.pp.downloadx.database;

import android.content.Context;

import com.pp.downloadx.database.helper.AbstractDBHelper;
import com.pp.downloadx.database.helper.DownloadSegInfoDatabaseHelper;
import com.pp.downloadx.database.helper.DownloadTaskInfoDatabaseHelper;
import com.pp.downloadx.info.DSegInfo;
import com.pp.downloadx.info.DTaskInfo;

import java.util.List;

/**
 * SQLite-backed store: task rows go through taskDao, segment rows through segDao, with every call
 * passed straight through.
 */
public class SqliteDownloadDatabase implements IDownloadDatabase {

    private DownloadSegInfoDatabaseHelper segDao;
    private DownloadTaskInfoDatabaseHelper taskDao;

    public SqliteDownloadDatabase(Context context) {
        // Both helpers are created in the constructor, so every method can use them without a null
        // check.
        taskDao = AbstractDBHelper.getInstance(context, DownloadTaskInfoDatabaseHelper.class);
        segDao = AbstractDBHelper.getInstance(context, DownloadSegInfoDatabaseHelper.class);
    }

    @Override
    public int deleteTaskDSegInfo(DTaskInfo dTaskInfo) {
        return segDao.deleteByTask(dTaskInfo);
    }

    @Override
    public int updateAssistDSegInfo(int segIndex, long from, int status, int toDlSize) {
        return segDao.updateAssistInfo(segIndex, from, status, toDlSize);
    }

    @Override
    public int addDTaskInfo(DTaskInfo dTaskInfo) {
        return taskDao.add(dTaskInfo);
    }

    @Override
    public int deleteDTaskInfo(DTaskInfo dTaskInfo) {
        return taskDao.delete(dTaskInfo);
    }

    @Override
    public int updateDSegInfoDlSize(List<DSegInfo> dSegInfoList) {
        return segDao.updateDlSize(dSegInfoList);
    }

    @Override
    public int updateDTaskInfo(DTaskInfo dTaskInfo) {
        return taskDao.update(dTaskInfo);
    }

    @Override
    public int addBatchDSegInfo(List<DSegInfo> dSegInfoList) {
        return segDao.addBatch(dSegInfoList);
    }

    @Override
    public DTaskInfo findDTaskInfo(String uniqueID) {
        return taskDao.findByUniqueId(uniqueID);
    }

    @Override
    public int addBatchDTaskInfo(List<DTaskInfo> dTaskInfoList) {
        return taskDao.addBatch(dTaskInfoList);
    }

    @Override
    public int deleteBatchDTaskInfo(List<DTaskInfo> dTaskInfoList) {
        return taskDao.deleteBatch(dTaskInfoList);
    }

    @Override
    public int updateAssistDSegInfo(int segIndex, long from, DSegInfo shadow) {
        return segDao.updateAssistFromSeg(segIndex, from, shadow);
    }

    @Override
    public List<DTaskInfo> fetchAllDTaskInfoList() {
        return taskDao.fetchAll();
    }

    @Override
    public List<DSegInfo> fetchAllDSegInfoList() {
        return segDao.fetchAll();
    }

}
