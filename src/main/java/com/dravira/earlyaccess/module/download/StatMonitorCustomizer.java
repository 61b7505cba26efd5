/*
 * Receives the download library's statistics callbacks and forwards some of them. Service connect
 * and process crash go to StatsReporter as true or false. Task creation and completion go to
 * DetailAnalytics as download start, success or fail events. The task callbacks turn the library's
 * task into an NBTaskInfo through the task info customizer held by CustomizerHolder and map its
 * source type to a category and subcategory. All other callbacks do nothing.
 */
package com.dravira.earlyaccess.module.download;

import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.detail.DetailAnalytics;
import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.customizer.interfaces.IStatMonitorCustomizer;
import com.pp.downloadx.interfaces.IDTaskInfo;

import java.util.Map;

public class StatMonitorCustomizer implements IStatMonitorCustomizer{
    @Override
    public void onStatConnectService() {
        StatsReporter.reportDownloadService(true);
    }

    @Override
    public boolean handledSelfUpdate(String s) {
        return false;
    }

    @Override
    public void statDTaskInfoCreated(IDTaskInfo dTaskInfo) {
        NBTaskInfo taskInfo = (NBTaskInfo) CustomizerHolder.impl().taskInfoCustomizer().transToBusinessInfo(dTaskInfo);
        String category = "unknown";
        String subCategory = "unknown";
        // Each known source type maps to a category plus a subcategory equal to the source type;
        // for example, app_detail gives detail and app_detail. Any other value leaves both as
        // unknown.
        switch (taskInfo.getSourceType()) {
            case "chat_group_talk":
                category = "chat";
                subCategory = "chat_group_talk";
                break;
            case "app_detail":
                category = "detail";
                subCategory = "app_detail";
                break;
            case "down_manage":
                category = "down";
                subCategory = "down_manage";
                break;
            default:
                break;
        }
        DetailAnalytics.trackDownloadEvent(taskInfo, "download_start", category, subCategory, "");
    }

    @Override
    public void waSegOutOfRange(int i, long l, long l1, long l2, IDTaskInfo dTaskInfo) {

    }

    @Override
    public void waSecurityCheckFail(int i, int i1, IDTaskInfo dTaskInfo) {

    }

    @Override
    public void waSecurityMD5Time(int i, IDTaskInfo dTaskInfo) {

    }

    @Override
    public void addHttpRespErrMsg(String s, int i, int i1, String s1) {

    }

    @Override
    public void setHandledSelfUpdate(String s) {

    }

    @Override
    public void setHandledDoSegAgain(String s) {

    }

    @Override
    public void setHandledDoSegAssist(String s) {

    }

    @Override
    public void setHandledDoSegHijack(String s) {

    }

    @Override
    public void statDownloadingCrashed(boolean b) {

    }

    @Override
    public void statDownOvered(IDTaskInfo dTaskInfo, int result) {
        // This repeats the conversion and mapping from statDTaskInfoCreated, so a new source type
        // has to be added to both switches.
        NBTaskInfo taskInfo = (NBTaskInfo) CustomizerHolder.impl().taskInfoCustomizer().transToBusinessInfo(dTaskInfo);
        String category = "unknown";
        String subCategory = "unknown";
        switch (taskInfo.getSourceType()) {
            case "chat_group_talk":
                category = "chat";
                subCategory = "chat_group_talk";
                break;
            case "app_detail":
                category = "detail";
                subCategory = "app_detail";
                break;
            case "down_manage":
                category = "down";
                subCategory = "down_manage";
                break;
            default:
                break;
        }
        // Only result 0 counts as success. Any other value is logged as download_fail, with the
        // task's download code as the detail.
        if (result == 0) {
            DetailAnalytics.trackDownloadEvent(taskInfo, "download_success", category, subCategory, "");
        } else {
            DetailAnalytics.trackDownloadEvent(taskInfo, "download_fail", category, subCategory, taskInfo.getDlCode());
        }
    }

    @Override
    public void statDownloadSimple(IDTaskInfo dTaskInfo, Map<String, String> map) {

    }

    @Override
    public void statDownProcessCrash() {
        // Pairs with onStatConnectService: false here and true there, both sent through
        // reportDownloadService.
        StatsReporter.reportDownloadService(false);
    }
}
