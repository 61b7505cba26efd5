/*
 * Host-supplied rules for checking downloaded package files: whether checking applies to a task,
 * which directories and paths are watched, and how a watched path maps back to its task.
 */
package com.pp.downloadx.customizer.interfaces;

import com.pp.downloadx.interfaces.IDTaskInfo;

import java.util.List;

public interface IApkSecurityCustomizer {

    /**
     * 是否打开应用安装文件检测
     */
    boolean isDefaultApkSecurity(IDTaskInfo dTaskInfo);

    /**
     * 只有打开应用安装文件检测时才生效
     */
    boolean isNeedObserverFileOpenForSecurity(String filePath);

    String parseTaskUniqueIdFromPath(String filePath);

    List<String> apkSecurityObserverDirPathList();

    String realLocalApkPath(IDTaskInfo dTaskInfo);

    boolean checkIsApkTask(IDTaskInfo businessInfo);
}
