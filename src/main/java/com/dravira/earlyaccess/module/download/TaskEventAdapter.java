/*
 * No-op implementation of the engine's task-info, task-queue and task-event listener interfaces,
 * so a listener can extend it and override only the callbacks it needs, as DownProgressView does
 * for progress and state changes. Every body here is empty, so any event not overridden is
 * dropped.
 */
package com.dravira.earlyaccess.module.download;

import com.pp.downloadx.listeners.OnDTaskDequeListener;
import com.pp.downloadx.listeners.OnDTaskEventListener;
import com.pp.downloadx.listeners.OnDTaskInfoListener;

import java.util.List;

public class TaskEventAdapter implements OnDTaskInfoListener<NBTaskInfo>, OnDTaskDequeListener<NBTaskInfo>, OnDTaskEventListener {
    @Override
    public void onDTaskAddSucceed(NBTaskInfo info) {

    }

    @Override
    public void onDTaskAddFailed(NBTaskInfo info, int reason) {

    }

    @Override
    public void onDTaskStateChanged(NBTaskInfo info) {

    }

    @Override
    public void onDTaskDeleteSucceed(NBTaskInfo info) {

    }

    @Override
    public void onDTaskDeleteFailed(NBTaskInfo info, int reason) {

    }

    @Override
    public void onDTaskCompleted(NBTaskInfo info) {

    }

    @Override
    public void onDTaskError(NBTaskInfo info) {

    }

    @Override
    public void onDTaskInfoChanged(NBTaskInfo info) {

    }

    @Override
    public void onDTaskBatchAddSucceed(List<NBTaskInfo> list) {

    }

    @Override
    public void onDTaskBatchAddFailed(List<NBTaskInfo> list, int reason) {

    }

    @Override
    public void onDTaskBatchDeleteSucceed(List<NBTaskInfo> infos) {

    }

    @Override
    public void onDTaskBatchDeleteFailed(List<NBTaskInfo> info, int reason) {

    }

    /**
     * Gets the task plus total size, downloaded size, speed and percent from the engine; the base
     * version ignores them all.
     */
    @Override
    public void onProgressChanged(NBTaskInfo nbTaskInfo, long totalSize, long downLoadSize, long speed, int percent) {

    }

    @Override
    public void onEventDispatched(int event, Object extra) {

    }
}
