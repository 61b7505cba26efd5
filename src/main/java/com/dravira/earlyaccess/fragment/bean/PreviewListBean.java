/*
 * Adds a "preview" header to a ListData page of TaskDetailResponse items; the fixed type argument
 * lets Gson type the content list without a TypeToken.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;

public class PreviewListBean extends ListData<TaskDetailResponse> {
    @SerializedName("preview")
    public PreviewInfo preview;

    public static class PreviewInfo {
        @SerializedName("gameInfo")
        public GameInfoBean gameInfo;

        @SerializedName("mainText")
        public String mainText;

        @SerializedName("title")
        public String title;

    }
}
