/*
 * An Rx mapping step that puts an extra first entry, built from the preview's game info and main
 * text, ahead of the list content. When the preview or its gameInfo is missing, the response
 * passes through unchanged.
 */
package com.dravira.earlyaccess.module.user.task;

import com.dravira.earlyaccess.fragment.bean.PreviewListBean;
import com.dravira.earlyaccess.module.user.task.beta.BetaInfo;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.util.ListUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class TaskListMapper implements Function {

    public static final TaskListMapper INSTANCE = new TaskListMapper();

    private TaskListMapper() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object apply(Object item) throws Exception {
        PreviewListBean info = (PreviewListBean) item;
        ArrayList<TaskDetailResponse> items = new ArrayList<>();
        if (info.preview != null && info.preview.gameInfo != null) {
            // Example: a content list of 3 tasks becomes 4 entries, with the new one first and
            // only gameInfo and betaInfo.title set. A null or empty content list becomes a
            // single-entry list.
            TaskDetailResponse detail = new TaskDetailResponse();
            detail.betaInfo = new BetaInfo();
            detail.gameInfo = info.preview.gameInfo;
            detail.betaInfo.title = info.preview.mainText;
            items.add(detail);
            if (ListUtils.isNotEmpty(info.content)) {
                items.addAll(info.content);
            }
            // content is replaced with the new list rather than changed in place.
            info.content = items;
        }
        return info;
    }
}
