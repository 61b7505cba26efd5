/*
 * Statistics sink the download code reports into: task creation and end state, crashes, HTTP
 * errors, security check results and segment anomalies, plus per-url and per-task flags for
 * self-update and segment handling.
 */
package com.pp.downloadx.customizer.interfaces;

import com.pp.downloadx.interfaces.IDTaskInfo;

import java.util.Map;

public interface IStatMonitorCustomizer {

    void statDownloadingCrashed(boolean crashed);

    void statDTaskInfoCreated(IDTaskInfo dTaskInfo);

    void statDownOvered(IDTaskInfo dTaskInfo, int state);

    void statDownloadSimple(IDTaskInfo dTaskInfo, Map<String, String> failDetailMap);

    void statDownProcessCrash();

    void onStatConnectService();

    void addHttpRespErrMsg(String fileName, int responseCode, int statusCode, String msg);

    /**
     * 进行自升级业务, 但还没下载的数据
     */
    boolean handledSelfUpdate(String url);

    /**
     * Setter counterpart of handledSelfUpdate for the same url.
     */
    void setHandledSelfUpdate(String url);
    /**
     * Flag, by task unique id, that the segment assist, repeated segment or hijack path was taken.
     */
    void setHandledDoSegAssist(String uniqueId);
    void setHandledDoSegAgain(String uniqueId);
    void setHandledDoSegHijack(String uniqueId);

    void waSecurityMD5Time(int md5Time, IDTaskInfo dTaskInfo);
    void waSecurityCheckFail(int MD5OrSize, int type, IDTaskInfo dTaskInfo);
    void waSegOutOfRange(int index, long start, long end, long expectStart, IDTaskInfo dTaskInfo);
}
