/*
 * Per-task and global download policy supplied by the host: scheduler limits and default name,
 * resume, Wi-Fi-only and retry defaults, segment assist, and the file validity checks made before
 * a download starts and after it completes. Most methods take the task, so one customizer can
 * answer differently for each task.
 */
package com.pp.downloadx.customizer.interfaces;

import com.pp.downloadx.interfaces.IDTaskInfo;

public interface IDownloadCustomizer {

    /**
     * 达到最大同时下载任务的数量
     */
    int maxSchedulerTaskCount(String thisSchedulerName);

    /**
     * 是否默认断点下载. 不是的话就要从头下载
     */
    boolean isDefaultBreakPoint();

    /**
     * 是否默认只有在WIFI下才可以下载.
     */
    boolean isDefaultWifiOnly();

    /**
     * 默认重试的错误次数.该次数以内,可以重试.
     */
    int defaultRetryCount();

    /**
     * 默认的调度器名称
     */
    String getDefaultSchedulerName();

    /**
     * 是否启动分段辅助下载 (如果是splited下载的话)
     */
    boolean enableSegThreadAssist(IDTaskInfo dTaskInfo);

    /***
     * 是否可再次下载
     */
    boolean enableSegThreadAgain(IDTaskInfo dTaskInfo);

    /**
     * Decides per task whether the file may be saved to the device's internal ROM storage.
     */
    boolean canDownloadToRom(IDTaskInfo info);

    /**
     * Per-task switch for checking an already existing file.
     */
    boolean checkExistFile(IDTaskInfo dTaskInfo);

    /**
     * 下载结束后是否检查文件完整有效
     */
    boolean needCheckCompletedFileValid(IDTaskInfo info);

    /**
     * 是否需要检查文件的size
     */
    boolean needCheckFileSize(IDTaskInfo dTaskInfo);

    /**
     * 自定义文件有效判定.如果返回true,就是文件有效
     */
    boolean customCheckFileValid(String fileName, IDTaskInfo dTaskInfo);

    /**
     * 在需要时取消文件的无效状态
     */
    boolean cancelFileInvalidStateIfNeed(IDTaskInfo dTaskInfo);

    /**
     * 确定文件无效了,有什么处理
     */
    void onCheckFileInvalid(IDTaskInfo taskInfo);

    /**
     * 是否支持修改host进行下载
     */
    boolean canSupportChangeHost(IDTaskInfo dTaskInfo);

    /**
     * 某些情况文件已经下载完毕了，但是状态不正确,未能及时修改.在开始下载前就需要进行有效判定.
     *
     * @return true, 表示无效,需要重新开始下载
     */
    boolean preCheckFileInvalid(IDTaskInfo info);

    /***
     * 强制更新 包信息.
     */
    void updatePackageInfo(IDTaskInfo info);

}
