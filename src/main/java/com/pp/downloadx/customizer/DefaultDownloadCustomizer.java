/*
 * Default download policy: one scheduler named "downloadX" runs at most three tasks, and
 * breakpoint resume and Wi-Fi-only are on by default. Segment-thread assist and retry are enabled,
 * with five retries, and file checks are on. checkExistFile is the only method with logic: it asks
 * a DTaskInfo to verify its local file and answers false for any other task type.
 */
package com.pp.downloadx.customizer;

import com.pp.downloadx.customizer.interfaces.IDownloadCustomizer;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.IDTaskInfo;

public class DefaultDownloadCustomizer implements IDownloadCustomizer {

    @Override
    public String getDefaultSchedulerName() {
        return "downloadX";
    }

    @Override
    public int maxSchedulerTaskCount(String schedulerName) {
        // The same limit of 3 applies to every scheduler name, including unknown ones.
        return 3;
    }

    @Override
    public boolean isDefaultBreakPoint() {
        return true;
    }

    @Override
    public boolean isDefaultWifiOnly() {
        return true;
    }

    @Override
    public void updatePackageInfo(IDTaskInfo task) {
    }

    @Override
    public boolean enableSegThreadAssist(IDTaskInfo taskInfo) {
        return true;
    }

    @Override
    public boolean enableSegThreadAgain(IDTaskInfo taskInfo) {
        return true;
    }

    @Override
    public boolean needCheckCompletedFileValid(IDTaskInfo taskInfo) {
        return true;
    }

    @Override
    public int defaultRetryCount() {
        return 5;
    }

    @Override
    public boolean needCheckFileSize(IDTaskInfo taskInfo) {
        return true;
    }

    @Override
    public boolean checkExistFile(IDTaskInfo taskInfo) {
        // Other IDTaskInfo implementations are not checked here and are reported as having no
        // valid existing file.
        if (taskInfo instanceof DTaskInfo) {
            DTaskInfo dTaskInfo = (DTaskInfo) taskInfo;

            return dTaskInfo.checkLocalFileIntegrity();
        }

        return false;
    }

    @Override
    public boolean canSupportChangeHost(IDTaskInfo taskInfo) {
        return true;
    }

    @Override
    public boolean preCheckFileInvalid(IDTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean cancelFileInvalidStateIfNeed(IDTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean customCheckFileValid(String tempFilePath, IDTaskInfo task) {
        return true;
    }

    @Override
    public void onCheckFileInvalid(IDTaskInfo task) {
    }

    @Override
    public boolean canDownloadToRom(IDTaskInfo taskInfo) {
        return false;
    }
}
