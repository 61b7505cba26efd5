/*
 * Declares a single callback that hands one task detail response to its implementer.
 */
package com.dravira.earlyaccess.module.user.task;

import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;

public interface TaskCallback {

    void onTaskResult(TaskDetailResponse task);

}
