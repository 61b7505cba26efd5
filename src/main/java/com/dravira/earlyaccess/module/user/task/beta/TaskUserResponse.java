/*
 * A Gson-mapped reply holding last and result flags plus the user's BetaTaskDetail data.
 */
package com.dravira.earlyaccess.module.user.task.beta;

import com.google.gson.annotations.SerializedName;

public class TaskUserResponse {

    @SerializedName("last")
    public boolean last;

    @SerializedName("result")
    public boolean result;

    @SerializedName("userData")
    public BetaTaskDetail userData;
}
