/*
 * An Rx mapping step that checks each step's type in a TaskDetailResponse in place, setting
 * unknown types to -1, and passes the same object on. Unlike the mapping in fetchTaskDetail, it
 * does not rebase the start time.
 */
package com.dravira.earlyaccess.module.user.task;

import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.module.user.task.beta.TaskItem;

import io.reactivex.functions.Function;

public final class BetaTaskTimeMapper implements Function {

    public static final BetaTaskTimeMapper INSTANCE = new BetaTaskTimeMapper();

    private BetaTaskTimeMapper() {
    }

    @Override
    public final Object apply(Object item) throws Exception {
        TaskDetailResponse info = (TaskDetailResponse) item;
        if (info.taskInfos != null) {
            for (TaskItem taskItem : info.taskInfos) {
                TaskRepository.sanitizeStep(taskItem);
            }
        }
        return info;
    }
}
