/*
 * State codes 1 to 4, which TaskDetailResponse's helpers compare against BetaInfo.state.
 */
package com.dravira.earlyaccess.module.user.task.beta;

public interface TaskStatusCodes {
    int STATE_PENDING = 1;
    int STATE_RUNNING = 2;
    int STATE_CLOSED = 3;
    int STATE_COMPLETED = 4;
}
