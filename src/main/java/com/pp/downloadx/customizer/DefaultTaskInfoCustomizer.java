/*
 * Default mapping between generic task infos and DTaskInfo, plus default naming and storage paths.
 * Task infos are converted with DTaskInfo.transToDTaskInfo, or copied field by field into a new or
 * existing DTaskInfo by copyTaskInfo. A unique ID is the MD5 hex of the origin URL and the local
 * path joined by "|". downloadFileSaveDir chooses and caches the base directory. Default file
 * paths append the URL's file name to it, and temp paths add ".tp".
 */
package com.pp.downloadx.customizer;

import android.os.Bundle;
import android.text.TextUtils;

import com.pp.downloadx.FlyStream;
import com.pp.downloadx.customizer.interfaces.ITaskInfoCustomizer;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.IDBaseInfo;
import com.pp.downloadx.interfaces.IDLCode;
import com.pp.downloadx.interfaces.IDTaskInfo;
import com.pp.downloadx.tags.DLCode;
import com.pp.downloadx.task.PathUtils;
import com.pp.downloadx.util.Md5Utils;
import com.pp.downloadx.util.StorageUtils;

import java.io.File;

/**
 * Default inner task-info
 */
public class DefaultTaskInfoCustomizer implements ITaskInfoCustomizer {

    /**
     * Cached save directory, set on the first downloadFileSaveDir call and reused afterwards,
     * because that method returns early while it is non-empty.
     */
    private String downloadDir;

    public DTaskInfo toDTaskInfo(IDBaseInfo taskInfo) {
        return DTaskInfo.transToDTaskInfo(taskInfo);
    }

    @Override
    public IDTaskInfo createBusinessInfo(IDBaseInfo baseTaskInfo) {
        return toDTaskInfo(baseTaskInfo);
    }

    @Override
    public String createUniqueID(IDBaseInfo dTaskInfo) {
        return Md5Utils.md5Hex(dTaskInfo.getOriginUrl() + "|" + dTaskInfo.getLocalPath());
    }

    @Override
    public void updateBusinessInfo(IDTaskInfo businessTaskInfo, IDTaskInfo baseTaskInfo) {
        // Requires a DTaskInfo; any other implementation makes this cast throw ClassCastException.
        DTaskInfo dInfo = (DTaskInfo) businessTaskInfo;
        copyTaskInfo(dInfo, baseTaskInfo);
    }

    @Override
    public IDLCode transToBusinessCode(IDTaskInfo dTaskInfo) {
        // Converts the task's dl code through DLCode.valueOf.
        return DLCode.valueOf(dTaskInfo.getDlCode());
    }

    @Override
    public IDTaskInfo transToBusinessInfo(IDTaskInfo inputInfo) {
        // Always builds a fresh DTaskInfo, even when inputInfo already is one, so the result is a
        // separate object.
        return createDTaskInfo(inputInfo);
    }

    @Override
    public String transToResType(IDTaskInfo taskInfo, String originUrl, String tempFilePath) {
        return taskInfo.getResType();
    }

    @Override
    public String defaultFilePath(String originUrl) {
        // E.g. with save dir "/cache" and a URL whose file name is "a.apk", this gives
        // "/cache/a.apk".
        return downloadFileSaveDir() + File.separator + defaultShowName(originUrl);
    }

    @Override
    public String defaultTempFilePath(String originUrl) {
        // The temp file sits beside the final file: "/cache/a.apk" becomes "/cache/a.apk.tp".
        return defaultFilePath(originUrl) + ".tp";
    }

    @Override
    public String defaultShowName(String originUrl) {
        return PathUtils.getFileName(originUrl);
    }

    @Override
    public Bundle parseMoreAttr2Bundle(String attr) {
        // Ignores attr and returns an empty Bundle; parseMoreAttr2String likewise returns "" for
        // any input.
        return new Bundle();
    }

    @Override
    public String parseMoreAttr2String(Bundle attr) {
        return "";
    }

    public DTaskInfo createDTaskInfo(IDTaskInfo taskInfo) {
        DTaskInfo dTaskInfo = DTaskInfo.create();
        copyTaskInfo(dTaskInfo, taskInfo);

        return dTaskInfo;
    }

    public void copyTaskInfo(DTaskInfo target, IDTaskInfo self) {
        // Only target is null-checked; self must be non-null, or the first getter call throws
        // NullPointerException.
        if (null == target) {
            return;
        }

        // Fields are copied one setter at a time, so a new IDTaskInfo field is carried over only
        // if a line for it is added here.
        target.setTaskId(self.getTaskId());
        target.setUniqueID(self.getUniqueID());
        target.setOriginUrl(self.getOriginUrl());
        target.setDestUrl(self.getDestUrl());
        target.setLocalPath(self.getLocalPath());
        target.setTempPath(self.getTempPath());
        target.setShowName(self.getShowName());
        target.setFileSize(self.getFileSize());
        target.setDlSize(self.getDlSize());
        target.setResType(self.getResType());
        target.setDlState(self.getDlState());
        target.setDlCode(self.getDlCode());

        target.setIsBreakPoint(self.isBreakPoint());
        target.setIsWifiOnly(self.isWifiOnly());
        target.setDlScheduler(self.getDlScheduler());
        target.setSegCount(self.getSegCount());

        target.setCheckSize(self.getCheckSize());
        target.setCheckMd5(self.getCheckMd5());
        target.setCreateTime(self.getCreateTime());

        target.setFinishTime(self.getFinishTime());
        target.setCostTime(self.getCostTime());

        target.setRetryCnt(self.getRetryCnt());
        target.setIsSilent(self.isSilent());
        target.setTaskTag(self.getTaskTag());
        target.setFileCheckedValid(self.fileCheckedValid());

        target.setOuterMoreAttrBundle(self.getOuterMoreAttrBundle());
    }

    @Override
    public String downloadFileSaveDir() {
        if (!TextUtils.isEmpty(downloadDir)) {
            return downloadDir;
        }

        // The external app cache is tried first; getExternalCacheDir returns null when shared
        // storage is unavailable.
        File externalCacheDir = FlyStream.context().getExternalCacheDir();
        if (externalCacheDir == null) {

            // Falls back to the internal app cache.
            externalCacheDir = FlyStream.context().getCacheDir();
        }

        if (externalCacheDir != null) {
            downloadDir = externalCacheDir.getAbsolutePath();
        } else {
            // This last-resort path ends with a separator, unlike the cache-dir results, e.g.
            // "<root>/downloadx/"; defaultFilePath then adds another separator.
            downloadDir = StorageUtils.getExternalStorageRoot() + File.separator + "downloadx" + File.separator;
        }

        return downloadDir;
    }
}
