/*
 * One Gson-mapped entry of TaskDetailResponse.taskInfos: a task's id, titles, type, state code and
 * state text. It also holds taskData and userData, both typed as BetaTaskDetail, and a checked
 * flag that has no @SerializedName.
 */
package com.dravira.earlyaccess.module.user.task.beta;

import com.google.gson.annotations.SerializedName;

public class TaskItem {

    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("taskType")
    public int taskType;

    @SerializedName("state")
    public int state;

    @SerializedName("stateText")
    public String stateText;

    @SerializedName("taskData")
    public BetaTaskDetail taskData;

    @SerializedName("userData")
    public BetaTaskDetail userData;

    public boolean checked;
}
