/*
 * Holds one cloud test game as a Serializable record. It is filled either by Gson through the
 * SerializedName keys or by convert from a TaskDetailResponse. convert picks the first task of
 * type 9 and copies the game fields from the response's game info, the task id and state from that
 * task, and the beta id and title from the beta info. The remark, complaint link and questionnaire
 * link are copied from the task data only when they are present.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.gaming;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.fragment.bean.QuestionnaireInfo;
import com.dravira.earlyaccess.module.user.task.beta.BetaTaskDetail;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.module.user.task.beta.TaskItem;
import com.dravira.earlyaccess.util.ListUtils;

import java.io.Serializable;

public class CloudGameInfo implements Serializable {

    /**
     * A fixed id stops Java serialization from deriving one from the class's shape.
     */
    private static final long serialVersionUID = -6100974750194438262L;

    @SerializedName("iconUrl")
    public String iconUrl;

    @SerializedName("name")
    public String name;

    @SerializedName("gameId")
    public long gameId;

    @SerializedName("taskId")
    public long taskId;

    /**
     * CloudGameAdapter treats 1 and 2 as testing and every other value as ended.
     */
    @SerializedName("state")
    public int state;
    //备注，任务自带的
    @SerializedName("developerWords")
    public String developerWords;
    //投诉跳转链接，任务自带的
    @SerializedName("complaintUrl")
    public String complaintUrl;
    //问卷跳转链接，任务自带的
    @SerializedName("questionnaireUrl")
    public String questionnaireUrl;

    @SerializedName("betaId")
    public long betaId;

    @SerializedName("betaTitle")
    public String betaTitle;

    /**
     * Returns null for a null response, for a null or empty task list, or when no task has type 9.
     * Otherwise it returns a new instance.
     */
    public static CloudGameInfo convert(TaskDetailResponse taskDetailResponse) {
        if (taskDetailResponse == null || ListUtils.isNullOrEmpty(taskDetailResponse.taskInfos)) {
            return null;
        }

        // 取第一个 taskType 为 9 的任务
        TaskItem taskItem = null;
        // Only the first matching task is used and later type 9 tasks are ignored. For example,
        // tasks of types [3, 9, 9] yield the one at index 1.
        for (TaskItem item : taskDetailResponse.taskInfos) {
            if (item.taskType == 9) {
                taskItem = item;
                break;
            }
        }
        if (taskItem  == null) {
            return null;
        }

        CloudGameInfo info = new CloudGameInfo();

        info.iconUrl = taskDetailResponse.gameInfo.iconUrl;
        info.name = taskDetailResponse.gameInfo.gameName;
        info.gameId = taskDetailResponse.gameInfo.gameId;

        info.taskId = taskItem.id;
        info.state = taskItem.state;

        info.betaId = taskDetailResponse.betaInfo.id;
        info.betaTitle = taskDetailResponse.betaInfo.title;
        BetaTaskDetail taskDetail = taskItem.taskData;
        // Without task data, the remark, complaint and questionnaire fields stay null.
        // openFeedback then does nothing, because its questionnaire link check fails.
        if (taskDetail != null) {
            info.developerWords = taskDetail.developerWords;
            info.complaintUrl = taskDetail.complaintUrl;
            QuestionnaireInfo questionnaireInfo = taskDetail.questionnaireInfo;
            // A missing questionnaire object leaves questionnaireUrl null even when the remark and
            // complaint link were copied.
            if (questionnaireInfo != null) {
                info.questionnaireUrl = questionnaireInfo.url;
            }
        }

        return info;
    }

    @Override
    public String toString() {
        return "CloudGameInfo{" +
                "iconUrl='" + iconUrl + '\'' +
                ", name='" + name + '\'' +
                ", gameId=" + gameId +
                ", taskId=" + taskId +
                ", state=" + state +
                ", developerWords='" + developerWords + '\'' +
                ", complaintUrl='" + complaintUrl + '\'' +
                ", questionnaireUrl='" + questionnaireUrl + '\'' +
                '}';
    }
}
