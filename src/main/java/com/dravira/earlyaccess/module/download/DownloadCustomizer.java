/*
 * Answers the download library's policy questions mostly with fixed values: five retries, resume
 * on, any network allowed, segment threads that may be restarted and assisted, and a scheduler
 * named downloadX capped at three tasks. Completed files are checked for size and validity, though
 * the custom check always passes. Only checkExistFile looks at the task it is given.
 */
package com.dravira.earlyaccess.module.download;

import com.pp.downloadx.customizer.interfaces.IDownloadCustomizer;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.IDTaskInfo;

public class DownloadCustomizer implements IDownloadCustomizer {

    @Override
    public int defaultRetryCount() {
        return 5;
    }

    @Override
    public boolean isDefaultBreakPoint() {
        return true;
    }

    @Override
    public boolean isDefaultWifiOnly() {
        return false;
    }

    @Override
    public boolean enableSegThreadAgain(IDTaskInfo taskInfo) {
        return true;
    }

    @Override
    public boolean enableSegThreadAssist(IDTaskInfo taskInfo) {
        return true;
    }

    @Override
    public String getDefaultSchedulerName() {
        return "downloadX";
    }

    @Override
    public int maxSchedulerTaskCount(String schedulerName) {
        // The same cap of 3 is returned whatever schedulerName is passed, so every scheduler
        // shares it.
        return 3;
    }

    @Override
    public void updatePackageInfo(IDTaskInfo taskInfo) {

    }

    @Override
    public boolean canDownloadToRom(IDTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean preCheckFileInvalid(IDTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean checkExistFile(IDTaskInfo taskInfo) {
        // Integrity is checked only for the library's own DTaskInfo. Any other IDTaskInfo
        // implementation is reported as having no usable local file.
        if(taskInfo instanceof DTaskInfo){
            return ((DTaskInfo) taskInfo).checkLocalFileIntegrity();
        }
        return false;
    }

    @Override
    public void onCheckFileInvalid(IDTaskInfo taskInfo) {

    }

    @Override
    public boolean cancelFileInvalidStateIfNeed(IDTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean needCheckCompletedFileValid(IDTaskInfo taskInfo) {
        return true;
    }

    @Override
    public boolean customCheckFileValid(String filePath, IDTaskInfo taskInfo) {
        // Always accepts the file, so this hook never fails a completed download once the library
        // calls it.
        return true;
    }

    @Override
    public boolean canSupportChangeHost(IDTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean needCheckFileSize(IDTaskInfo taskInfo) {
        return true;
    }
}
