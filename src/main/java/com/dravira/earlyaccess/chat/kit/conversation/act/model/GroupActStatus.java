package com.dravira.earlyaccess.chat.kit.conversation.act.model;

/**
 * 群活动状态
 * 0:未开始
 * 1:进行中
 * 2:活动已结束，等待公布中奖名单
 * 3:已经公布中奖名单
 * 4:活动下线
 */
public @interface GroupActStatus {
    /**
     * Values 0..4 match the range checkStatus allows; anything else is treated as OFFLINE.
     */
    int NOT_STARTED = 0;
    int UNDERWAY = 1;
    int END_WAITING = 2;
    int END_ANNOUNCED = 3;
    int OFFLINE = 4;
}
