/*
 * Read-only view of a download task's setup: source URL, local and temp paths, display name, retry
 * and segment counts, integrity-check values, scheduler name and an extra attribute bundle.
 */
package com.pp.downloadx.interfaces;

import android.os.Bundle;

public interface IDBaseInfo {

    int getTaskId();

    String getOriginUrl();

    String getLocalPath();

    String getTempPath();

    String getShowName();

    String getUniqueID();

    boolean isBreakPoint();

    int getRetryCnt();

    String getResType();

    boolean isSilent();

    boolean isWifiOnly();

    String getDlScheduler();

    int getSegCount();

    String getCheckMd5();

    long getCheckSize();

    String getTaskTag();

    Bundle getOuterMoreAttrBundle();

}
