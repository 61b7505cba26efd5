/*
 * Describes one beta for Gson: ids, texts, planned and real start and end times, a template type
 * and a state code. TaskDetailResponse compares the state code with the constants in
 * TaskStatusCodes.
 */
package com.dravira.earlyaccess.module.user.task.beta;

import com.google.gson.annotations.SerializedName;

public class BetaInfo {

    @SerializedName("id")
    public long id;

    @SerializedName("gameId")
    public long gameId;

    @SerializedName("description")
    public String description;

    @SerializedName("title")
    public String title;

    @SerializedName("betaTypeText")
    public String betaTypeText;

    @SerializedName("userLimitText")
    public int userLimitText;

    @SerializedName("adapter")
    public String adapter;

    @SerializedName("startTime")
    public long startTime;

    @SerializedName("endTime")
    public long endTime;

    @SerializedName("realStartTime")
    public long realStartTime;

    @SerializedName("realEndTime")
    public long realEndTime;

    @SerializedName("templateType")
    public int templateType;

    @SerializedName("state")
    public int state;

    /**
     * True only when the JSON gave templateType 2. Any other value is false, including the default
     * 0 left when the key is absent.
     */
    public boolean isTemplateTypeTwo() {
        return templateType == 2;
    }
}
