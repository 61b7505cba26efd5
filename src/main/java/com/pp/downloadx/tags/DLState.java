package com.pp.downloadx.tags;

import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.util.FileUtils;

/**
 * Life cycle of a download task. DTaskInfo, the database and Parcels keep the constant's name, so
 * the names must stay as they are.
 */
public enum DLState {
    CREATED, WAITTING, DOWNLOADING, STOP, ERROR, COMPLETED, DELETED;

    public boolean created() {
        return this == CREATED;
    }

    /**
     * A task waiting for a free slot counts as downloading: it holds a place in its scheduler.
     */
    public boolean downloading() {
        return this == WAITTING || this == DOWNLOADING;
    }

    public boolean stopped() {
        return this == STOP;
    }

    public boolean errored() {
        return this == ERROR;
    }

    public boolean completed() {
        return this == COMPLETED;
    }

    public boolean deleted() {
        return this == DELETED;
    }

    /**
     * Any task that is neither running, waiting nor deleted may be started again.
     */
    public boolean canStart() {
        return !downloading() && !deleted();
    }

    /**
     * Fills the fields that entering this state implies: a completed task has its finish time and
     * all of its bytes, a running one has no finish time yet.
     */
    public void fillValues(DTaskInfo info) {
        if (completed()) {
            if (info.getFinishTime() <= 0) {
                info.setFinishTime(System.currentTimeMillis());
            }
            if (info.getFileSize() <= 0) {
                info.setFileSize(FileUtils.getSize(info.getLocalPath()));
            }
            info.setDlSize(info.getFileSize());
        } else if (downloading()) {
            info.setFinishTime(0);
        }
    }
}
