/*
 * Listener for the task-finished dialog: pressing OK records a close click tagged with
 * view_test_finish and the step id, and it holds the submitting callback and plan given by its
 * creator.
 */
package com.dravira.earlyaccess.module.user.task;

import android.app.Dialog;

import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.module.user.task.beta.TaskItem;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

class TaskCloseListener<T extends Object> extends DialogListenerAdapter {

    final ErrorCallback<T> host;
    final TaskDetailResponse plan;
    final TaskItem step;

    TaskCloseListener(ErrorCallback<T> host, TaskDetailResponse plan, TaskItem step) {
        this.host = host;
        this.plan = plan;
        this.step = step;
    }

    @Override
    public void onOkClick(Dialog dialog) {
        TaskTracker.trackTaskClickWithSource(plan, "view_test_finish", "close", step.id);
    }
}
