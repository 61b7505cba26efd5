package com.dravira.earlyaccess.module.user.task.beta;

/**
 * Values of BetaInfo.state, each tested by one TaskDetailResponse status check.
 */
public interface TaskStatusCodes {
    int STATE_ONE = 1;
    int STATE_TWO = 2;
    int STATE_THREE = 3;
    int STATE_FOUR = 4;
}
