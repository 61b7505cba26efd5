/*
 * A Gson-mapped task payload. It carries the user's mobile, questionnaire and welfare data,
 * download package info, several URLs, a completion value, developer text and a limit. TaskItem
 * uses it for both taskData and userData, and TaskUserResponse uses it for userData.
 */
package com.dravira.earlyaccess.module.user.task.beta;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.fragment.bean.GameDownloadBean;
import com.dravira.earlyaccess.fragment.bean.QuestionnaireInfo;
import com.dravira.earlyaccess.fragment.bean.WelfareInfo;

public class BetaTaskDetail {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("questionnaireUrl")
    public String questionnaireUrl;

    @SerializedName("questionnaireInfo")
    public QuestionnaireInfo questionnaireInfo;

    @SerializedName("welfareInfo")
    public WelfareInfo welfareInfo;

    @SerializedName("packageInfo")
    public GameDownloadBean packageInfo;

    @SerializedName("complaintUrl")
    public String complaintUrl;

    /**
     * Kept as the int from the JSON, so callers compare it to a number rather than test it as a
     * boolean.
     */
    @SerializedName("completed")
    public int completed;

    @SerializedName("developerWords")
    public String developerWords;

    @SerializedName("downloadUrl")
    public String downloadUrl;

    @SerializedName("url")
    public String url;

    @SerializedName("limit")
    public int limit;
    /**
     * Prints only mobile, questionnaireInfo and welfareInfo. The URLs, package info, completed,
     * developerWords and limit do not appear in the result.
     */
    @Override
    public String toString() {
        return "BetaTaskDetailBean{" +
                ", mobile='" + mobile + '\'' +
                ", questionnaireInfo=" + questionnaireInfo +
                ", welfareInfo=" + welfareInfo +
                '}';
    }
}
