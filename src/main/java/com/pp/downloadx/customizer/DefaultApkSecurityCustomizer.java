/*
 * Baseline APK-security policy: security defaults to on, no observer directory list is given
 * (null), and no unique ID is parsed from paths. The real APK path is the task's local path. A
 * task counts as an APK when its query-stripped destination URL ends in ".apk".
 */
package com.pp.downloadx.customizer;

import android.text.TextUtils;

import com.pp.downloadx.customizer.interfaces.IApkSecurityCustomizer;
import com.pp.downloadx.interfaces.IDTaskInfo;
import com.pp.downloadx.util.UrlUtils;

import java.util.List;

public class DefaultApkSecurityCustomizer implements IApkSecurityCustomizer {

    @Override
    public boolean isDefaultApkSecurity(IDTaskInfo taskInfo) {
        return true;
    }

    @Override
    public List<String> apkSecurityObserverDirPathList() {
        return null;
    }

    @Override
    public String parseTaskUniqueIdFromPath(String path) {
        return null;
    }

    @Override
    public String realLocalApkPath(IDTaskInfo taskInfo) {
        return taskInfo.getLocalPath();
    }

    @Override
    public boolean isNeedObserverFileOpenForSecurity(String localPath) {
        // True for a null path; otherwise true unless the path contains "silent", e.g.
        // "/x/silent/a.apk" gives false.
        return null == localPath || !localPath.contains("silent");
    }

    @Override
    public boolean checkIsApkTask(IDTaskInfo task) {
        // The destination URL goes through UrlUtils.stripQuery before the suffix test; an empty
        // result gives false.
        String url = UrlUtils.stripQuery(task.getDestUrl());
        return !TextUtils.isEmpty(url) && url.endsWith(".apk");
    }
}
