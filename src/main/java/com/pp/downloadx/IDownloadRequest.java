/*
 * Declares the chainable builder returned by FlyStream.create(String). Each setter returns the
 * request itself so options can be set in one expression, and start() or createInfo() ends the
 * chain.
 */
package com.pp.downloadx;

import android.os.Bundle;

import com.pp.downloadx.interfaces.IDBaseInfo;

public interface IDownloadRequest {

    /**
     * Turns the request into IDBaseInfo without queuing it, for callers that pass the info to
     * FlyStream themselves.
     */
    IDBaseInfo createInfo();

    IDownloadRequest setCheckMD5(String checkMD5);

    IDownloadRequest setCheckSize(long checkSize);

    IDownloadRequest setDlScheduler(String dlScheduler);

    IDownloadRequest setDownloadFilePath(String downloadFilePath);

    IDownloadRequest setDownloadFileTempPath(String tempFilePath);

    IDownloadRequest setExternalInfo(Bundle bundle);

    IDownloadRequest setIsBreakPoint(boolean isBreakPoint);

    IDownloadRequest setIsSilent(boolean isSilent);

    IDownloadRequest setIsWifiOnly(boolean wifiOnly);

    IDownloadRequest setResType(String resType);

    IDownloadRequest setRetryCount(int retryCount);

    IDownloadRequest setSegCount(int segCount);

    IDownloadRequest setShowName(String showName);

    IDownloadRequest setTaskTag(String taskTag);

    void start();
}
