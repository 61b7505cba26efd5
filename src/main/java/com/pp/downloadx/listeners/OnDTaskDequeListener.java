/*
 * Callbacks for changes to the task collection. Batch and single adds and deletes each have a
 * success form and a failure form that carries an int reason. There are also completion and error
 * callbacks for a single task.
 */
package com.pp.downloadx.listeners;

import com.pp.downloadx.interfaces.IDTaskInfo;

import java.util.List;

public interface OnDTaskDequeListener<T extends IDTaskInfo> {

    void onDTaskBatchAddSucceed(List<T> dList);

    void onDTaskBatchAddFailed(List<T> dList, int reason);

    void onDTaskBatchDeleteSucceed(List<T> dList);

    void onDTaskBatchDeleteFailed(List<T> dList, int reason);

    void onDTaskAddSucceed(T dInfo);

    void onDTaskAddFailed(T dInfo, int reason);

    void onDTaskDeleteSucceed(T dInfo);

    void onDTaskDeleteFailed(T dInfo, int reason);

    void onDTaskCompleted(T dInfo);

    void onDTaskError(T dInfo);

}
