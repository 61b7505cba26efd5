/*
 * Builds one download request. The constructor seeds the breakpoint, Wi-Fi-only and retry defaults
 * from the download customizer, and chained setters override any field. createInfo fills every
 * path, name, scheduler and segment count still unset from the customizers, then turns the request
 * into business info and caches it, so the first call fixes the result. start() builds that info
 * and passes it to the FlyStream singleton for queuing, so FlyStream.init must have set up
 * CustomizerHolder before any request is constructed.
 */
package com.pp.downloadx;

import android.os.Bundle;
import android.text.TextUtils;

import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.interfaces.IDBaseInfo;

/**
 * Implements IDBaseInfo itself, so the customizers that receive this request can read its filled
 * fields through these same getters.
 */
public class DownloadRequestImpl implements IDownloadRequest, IDBaseInfo {
    /**
     * Cached result of createInfo. Once it is non-null, defaults have already been filled, and
     * later setter calls no longer change what createInfo returns.
     */
    private IDBaseInfo businessInfo;
    private String checkMd5;
    private long checkSize;
    private String dlScheduler;
    private Bundle externalInfo;
    /**
     * custom local info
     */
    private String localPath;
    /**
     * origin url
     */
    private String originUrl;
    private String resType;
    /**
     * max retry count
     */
    private int retryCount;
    /**
     * segment count
     */
    private int segCount = -1;
    private String showName;
    private String tempPath;
    private String uniqueId;

    /**
     * break point download
     * <p>
     * true for support, false for not support
     */
    private boolean breakPoint;

    /**
     * wifi only
     */
    private boolean wifiOnly;

    /**
     * none ui
     */
    private boolean silent;

    /**
     * custom task tag
     */
    private String taskTag;

    /**
     * Reads its defaults through CustomizerHolder, so the holder must already be initialised.
     * FlyStream.create rejects an empty URL before this constructor is reached.
     */
    DownloadRequestImpl(String originUrl) {
        this.originUrl = originUrl;
        // default
        breakPoint = CustomizerHolder.impl().downloadCustomizer().isDefaultBreakPoint();
        // default
        wifiOnly = CustomizerHolder.impl().downloadCustomizer().isDefaultWifiOnly();
        // default
        retryCount = CustomizerHolder.impl().downloadCustomizer().defaultRetryCount();
        // default
        silent = false;
        // default
        taskTag = "";
    }

    /**
     * The order of steps matters. localPath is resolved before tempPath, which is built from it,
     * and dlScheduler before segCount, which is looked up per scheduler. TextUtils.isEmpty treats
     * both null and "" as unset.
     */
    private void fillDefaults() {
        if (TextUtils.isEmpty(localPath)) {
            localPath = CustomizerHolder.impl().taskInfoCustomizer().defaultFilePath(originUrl);
        }
        if (TextUtils.isEmpty(tempPath)) {
            // For example, a localPath of /sdcard/a.apk gives the temp path /sdcard/a.apk.tp.
            tempPath = localPath + ".tp";
        }
        if (TextUtils.isEmpty(showName)) {
            showName = CustomizerHolder.impl().taskInfoCustomizer().defaultShowName(originUrl);
        }
        if (TextUtils.isEmpty(dlScheduler)) {
            dlScheduler = CustomizerHolder.impl().downloadCustomizer().getDefaultSchedulerName();
        }
        if (segCount < 0) {
            segCount = CustomizerHolder.impl().downloadCustomizer().maxSchedulerTaskCount(
                    dlScheduler);
        }
        // Computed last and unconditionally, after every other default is in place, because the
        // customizer receives this request with its fields already filled.
        uniqueId = CustomizerHolder.impl().taskInfoCustomizer().createUniqueID(this);
    }

    /**
     * Later calls return the cached info, so fillDefaults and createBusinessInfo run at most once
     * per request.
     */
    public IDBaseInfo createInfo() {
        if (businessInfo != null) {
            return businessInfo;
        }

        fillDefaults();
        businessInfo = CustomizerHolder.impl().taskInfoCustomizer().createBusinessInfo(this);
        return businessInfo;
    }

    public String getCheckMd5() {
        return checkMd5;
    }

    public long getCheckSize() {
        return checkSize;
    }

    public String getDlScheduler() {
        return dlScheduler;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public Bundle getOuterMoreAttrBundle() {
        return externalInfo;
    }

    public String getResType() {
        return resType;
    }

    public int getRetryCnt() {
        return retryCount;
    }

    public int getSegCount() {
        return segCount;
    }

    public String getShowName() {
        return showName;
    }

    public String getTaskTag() {
        return taskTag;
    }

    public int getTaskId() {
        return 0;
    }

    public String getTempPath() {
        return tempPath;
    }

    public String getUniqueID() {
        return uniqueId;
    }

    public boolean isBreakPoint() {
        return breakPoint;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public IDownloadRequest setCheckMD5(String checkMD5) {
        this.checkMd5 = checkMD5;
        return this;
    }

    public IDownloadRequest setCheckSize(long checkSize) {
        this.checkSize = checkSize;
        return this;
    }

    public IDownloadRequest setDlScheduler(String dlScheduler) {
        this.dlScheduler = dlScheduler;
        return this;
    }

    public IDownloadRequest setDownloadFilePath(String downloadFilePath) {
        this.localPath = downloadFilePath;
        return this;
    }

    public IDownloadRequest setDownloadFileTempPath(String tempFilePath) {
        this.tempPath = tempFilePath;
        return this;
    }

    public IDownloadRequest setExternalInfo(Bundle bundle) {
        this.externalInfo = bundle;
        return this;
    }

    public IDownloadRequest setIsBreakPoint(boolean isBreakPoint) {
        this.breakPoint = isBreakPoint;
        return this;
    }

    public IDownloadRequest setIsSilent(boolean isSilent) {
        this.silent = isSilent;
        return this;
    }

    public IDownloadRequest setIsWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public IDownloadRequest setResType(String resType) {
        this.resType = resType;
        return this;
    }

    public IDownloadRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public IDownloadRequest setSegCount(int segCount) {
        this.segCount = segCount;
        return this;
    }

    public IDownloadRequest setShowName(String showName) {
        this.showName = showName;
        return this;
    }

    public IDownloadRequest setTaskTag(String taskTag) {
        this.taskTag = taskTag;
        return this;
    }

    /**
     * Goes through createInfo, so calling start again submits the same cached info object again.
     */
    public void start() {
        IDBaseInfo downloadInfo = createInfo();
        FlyStream.getInstance().create_2(downloadInfo);
    }
}
