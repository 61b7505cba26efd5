/*
 * A ListData page plus a game-time switch int and a total used-time long.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class TimedListData<T> extends ListData<T>
{
    @SerializedName("gameTimeSwitch")
    public int gameTimeSwitch;

    @SerializedName("totalUsedTime")
    public long totalUsedTime;
}
