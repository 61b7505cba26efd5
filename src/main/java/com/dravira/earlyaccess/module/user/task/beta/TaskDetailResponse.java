/*
 * The top-level reply for a beta task screen. Gson fills the beta info, game info, task list and
 * server time; checked, pinned and loadedAt are extra fields with no @SerializedName. Each state
 * helper compares betaInfo.state with a TaskStatusCodes constant, so betaInfo must be non-null
 * before any helper is called.
 */
package com.dravira.earlyaccess.module.user.task.beta;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.fragment.bean.GameInfoBean;

import java.util.List;

public class TaskDetailResponse {

    @SerializedName("betaInfo")
    public BetaInfo betaInfo;

    @SerializedName("gameInfo")
    public GameInfoBean gameInfo;

    @SerializedName("taskInfos")
    public List<TaskItem> taskInfos;

    @SerializedName("serverTime")
    public long serverTime;

    public boolean checked;
    public boolean pinned;
    public long loadedAt;
    /**
     * Compares beta ids only. A null other returns false, but a null betaInfo on either side
     * throws a NullPointerException.
     */
    public boolean isSameBeta(TaskDetailResponse other) {
        if (other == null) {
            return false;
        }
        return betaInfo.id == other.betaInfo.id;
    }

    public boolean isCompleted() {
        return betaInfo.state == TaskStatusCodes.STATE_COMPLETED;
    }

    public boolean isPending() {
        return betaInfo.state == TaskStatusCodes.STATE_PENDING;
    }

    public boolean isClosed() {
        return betaInfo.state == TaskStatusCodes.STATE_CLOSED;
    }

    public boolean isRunning() {
        return betaInfo.state == TaskStatusCodes.STATE_RUNNING;
    }
}
