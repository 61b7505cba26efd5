/*
 * Adds runtime status to the base task view: state, result code, timings, destination URL, sizes,
 * an inner attribute string that can be read and parsed, and checks for whether files exist or are
 * lost.
 */
package com.pp.downloadx.interfaces;

import com.pp.downloadx.tags.DLState;

public interface IDTaskInfo extends IDBaseInfo {

    DLState getDlState();

    IDLCode getIDlCode();

    String getDlCode();

    long getCreateTime();

    long getFinishTime();

    long getCostTime();

    String getDestUrl();

    long getFileSize();

    long getDlSize();

    String getInnerMoreAttr();

    void parseInnerMoreAttr(String s);

    boolean localFileExist();

    boolean fileCheckedValid();

    boolean localFileLost();

    boolean tempFileLost();

}
