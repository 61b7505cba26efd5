/*
 * Silent statistics sink: every stat and report hook is a no-op. The setHandled methods record
 * nothing, and handledSelfUpdate always answers false.
 */
package com.pp.downloadx.customizer;

import com.pp.downloadx.customizer.interfaces.IStatMonitorCustomizer;
import com.pp.downloadx.interfaces.IDTaskInfo;

import java.util.Map;

public class DefaultStatMonitorCustomizer implements IStatMonitorCustomizer {

    @Override
    public void onStatConnectService() {
        ;
    }

    @Override
    public void statDownloadingCrashed(boolean isCrashed) {
        ;
    }

    @Override
    public void statDownProcessCrash() {
        ;
    }

    @Override
    public void statDownloadSimple(IDTaskInfo taskInfo, Map<String, String> extraParams) {
        ;
    }

    @Override
    public void statDTaskInfoCreated(IDTaskInfo taskInfo) {
        ;
    }

    @Override
    public void statDownOvered(IDTaskInfo taskInfo, int type) {
        ;
    }

    @Override
    public void waSegOutOfRange(int segIndex, long segStart, long segEnd, long fileSize, IDTaskInfo taskInfo) {
        ;
    }

    @Override
    public void waSecurityMD5Time(int size, IDTaskInfo taskInfo) {
        ;
    }

    @Override
    public void waSecurityCheckFail(int failCount, int failType, IDTaskInfo taskInfo) {
        ;
    }

    /**
     * No state is kept, so the key is dropped.
     */
    @Override
    public void setHandledSelfUpdate(String key) {
        ;
    }

    @Override
    public boolean handledSelfUpdate(String key) {
        // Always false: e.g. setHandledSelfUpdate("k") followed by handledSelfUpdate("k") still
        // gives false.
        return false;
    }

    @Override
    public void setHandledDoSegAssist(String key) {

    }

    @Override
    public void setHandledDoSegAgain(String key) {

    }

    @Override
    public void setHandledDoSegHijack(String key) {

    }

    @Override
    public void addHttpRespErrMsg(String originUrl, int step, int respCode, String respMsg) {
        ;
    }
}
