/*
 * Queue snapshot shared through LiveData. Its queueStatus doubles as a CloudGameFloatManager state
 * code, and leftConfirmTime seeds the confirm countdown.
 */
package com.dravira.earlyaccess.module.cloudgame;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class QueueGameResult implements Serializable {

    private static final long serialVersionUID = -5596933322337983548L;
    public String regionId;
    public long estimateWaitTime;// 排队预计等待时间
    public int position;// 当前排队位置
    public int queueStatus;
    public long leftConfirmTime;
}
