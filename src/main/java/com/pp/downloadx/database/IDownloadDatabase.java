/*
 * Storage contract for tasks and their download segments; most write methods return an int, and
 * tasks and segments are loaded back in separate lists.
 */
package com.pp.downloadx.database;

import com.pp.downloadx.info.DSegInfo;
import com.pp.downloadx.info.DTaskInfo;

import java.util.List;

/**
 * 一个下载基础的数据库管理类. 存储 下载 最有用的属性.
 * 强调对数据库的管理...
 */
public interface IDownloadDatabase {

    /**
     * @return 删除segs 数量
     */
    int deleteTaskDSegInfo(DTaskInfo dTaskInfo);

    int addDTaskInfo(DTaskInfo dSegInfo);

    int deleteDTaskInfo(DTaskInfo dSegInfo);
    
    int updateDTaskInfo(DTaskInfo dSegInfo);

    /**
     * 批量添加segs
     */
    int addBatchDSegInfo(List<DSegInfo> segInfoList);

    /**
     * 更新 辅助下载的分段信息
     */
    int updateAssistDSegInfo(int segIndex, long segPos, int status, int assistCount);

    /**
     * 更新 分段已下载大小
     */
    int updateDSegInfoDlSize(List<DSegInfo> segInfoList);

    DTaskInfo findDTaskInfo(String uniqueID);

    int addBatchDTaskInfo(List<DTaskInfo> dTaskInfoList);

    int deleteBatchDTaskInfo(List<DTaskInfo> dTaskInfoList);

    /**
     * Overload taking a shadow segment; SqliteDownloadDatabase sends it to splitSegment, while the
     * other overload goes to mergeSegments.
     */
    int updateAssistDSegInfo(int segIndex, long from, DSegInfo shadow);

    List<DTaskInfo> fetchAllDTaskInfoList();

    List<DSegInfo> fetchAllDSegInfoList();
}
