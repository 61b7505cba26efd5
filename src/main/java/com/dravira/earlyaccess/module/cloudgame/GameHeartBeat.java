/*
 * Heartbeat payload posted to the view model's heartBeat LiveData.
 */
package com.dravira.earlyaccess.module.cloudgame;

import androidx.annotation.Keep;

@Keep
public class GameHeartBeat {
    public long gameId;
    public long leftTime;
    public long totalTime;
}
