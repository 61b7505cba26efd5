/*
 * Coordinates download tasks by pairing a TaskManager store (mTaskStore) with one TaskScheduler
 * per scheduler name. It also reacts to task, segment, database and connectivity events. The
 * constructor loads the stored tasks, starts SegmentWorker and registers this object as the
 * SegmentMonitor and connectivity listener. Most single-task operations look the task up by id, do
 * nothing when it is unknown, and return this so calls can be chained. startTask is the gate that
 * every start, reset, restart and newly added task passes through. Status changes reach the
 * service through dispatchResponseMessage with first argument 8 and a distinguishing last
 * argument.
 */
package com.pp.downloadx.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.pp.downloadx.callbacks.FetchCallback;
import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.executor.BackgroundExecutor;
import com.pp.downloadx.info.DSegInfo;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.IDBaseInfo;
import com.pp.downloadx.interfaces.IDTaskInfo;
import com.pp.downloadx.interfaces.IFinderMatch;
import com.pp.downloadx.interfaces.TaskMarker;
import com.pp.downloadx.network.ConnectivityReceiver;
import com.pp.downloadx.service.FlyStreamService;
import com.pp.downloadx.tags.DLCode;
import com.pp.downloadx.tags.DLState;
import com.pp.downloadx.tags.FSTag;
import com.pp.downloadx.util.FileUtils;
import com.pp.downloadx.util.NetworkUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("UnusedReturnValue")
public final class TaskManager2 implements
        TaskManager.TaskListener, SegmentMonitor.MonitorListener, ConnectivityReceiver.NetworkListener, TaskMarker, FSTag {

    /**
     * Keyed by scheduler name and filled lazily by getScheduler; entries are never removed.
     */
    private Map<String, TaskScheduler> schedulers = new HashMap<>();
    private TaskManager mTaskStore;
    private FlyStreamService service;
    /**
     * Time of the most recent network loss, starting at construction time. The delayed check in
     * onNetworkLost reads it to ignore superseded losses.
     */
    private long lastNetworkTime = System.currentTimeMillis();

    public TaskManager2(FlyStreamService context, FetchCallback<DTaskInfo> callback) {
        this.service = context;
        mTaskStore = new TaskManager(context, this);
        mTaskStore.loadTasks(callback);
        SegmentWorker.ensureStarted();
        SegmentMonitor.setListener(this);
        ConnectivityReceiver.registerAndNotify(service.getApplicationContext(), this);
    }

    /**
     * Creates a scheduler on first use, with its concurrency limit taken from the download
     * customizer. Any name, including one never used by a task, gets its own entry.
     */
    private TaskScheduler getScheduler(String schedulerName) {
        TaskScheduler scheduler = schedulers.get(schedulerName);
        if (scheduler == null) {
            int maxThreads = CustomizerHolder.impl().downloadCustomizer().maxSchedulerTaskCount(schedulerName);
            scheduler = new TaskScheduler(maxThreads, mTaskStore);
            schedulers.put(schedulerName, scheduler);
        }

        return scheduler;
    }

    public TaskMarker resetTasks(List<? extends IDBaseInfo> infos) {
        for (IDBaseInfo info : infos) {
            resetTask(info.getUniqueID());
        }

        return this;
    }

    @Override
    public void onSegments(List<DSegInfo> segments) {
        mTaskStore.updateSegSizes(segments);
    }

    public TaskMarker saveTask(IDBaseInfo info) {
        // The argument must be a DTaskInfo, or the cast throws.
        mTaskStore.addTask((DTaskInfo) info);
        return this;
    }

    public TaskMarker reloadTasks() {
        mTaskStore.dispatchFirstPage();
        return this;
    }

    public TaskMarker startTasks(List<? extends IDBaseInfo> infos) {
        for (IDBaseInfo info : infos) {
            startTask(info.getUniqueID());
        }

        return this;
    }

    public TaskMarker saveTasks(List<? extends IDBaseInfo> infos) {
        mTaskStore.addTasks((List<DTaskInfo>) infos);
        return this;
    }

    public TaskMarker deleteTask(IDBaseInfo info) {
        //先设置状态为真实被删，然后再存储
        setTaskEnabled(info.getUniqueID(), true);
        saveTask(info);
        return this;
    }

    /**
     * A downloading task is stopped before the store renames it, then restarted through startTask,
     * so every start check runs again.
     */
    public TaskMarker changeFileName(String taskId, String newName) {
        DTaskInfo taskInfo = mTaskStore.getTask(taskId);
        if (taskInfo == null) {
            return this;
        }

        boolean downloading = false;
        if (taskInfo.getDlState().downloading()) {
            TaskScheduler scheduler = getScheduler(taskInfo.getDlScheduler());
            scheduler.stop(taskInfo);
            downloading = true;
        }

        mTaskStore.updateScheduler(taskInfo, newName);

        if (downloading) {
            startTask(taskId);
        }

        return this;
    }

    /**
     * The order of checks decides the outcome. For example, a Wi-Fi-only task on mobile data
     * becomes ERROR with MOBILE_NETWORK and never reaches the file or URL checks. An existing
     * local file accepted by the customizer completes the task without downloading.
     */
    public TaskMarker startTask(String taskId) {
        final DTaskInfo taskInfo = mTaskStore.getTask(taskId);
        if (taskInfo == null)
            return this;

        //check state
        if (!taskInfo.getDlState().canStart()) {
            return this;
        }

        //network connected
        Context context = service.getApplicationContext();
        DLCode errCode = DLCode.NONE;
        // With no connection the code is NO_NETWORK. With a mobile connection, only Wi-Fi-only
        // tasks get MOBILE_NETWORK.
        if (!NetworkUtils.isConnected2(context)) {
            errCode = DLCode.NO_NETWORK;
        } else {
            if (NetworkUtils.isMobileConnected(context) && taskInfo.isWifiOnly())
                errCode = DLCode.MOBILE_NETWORK;
        }
        if (errCode != DLCode.NONE) {
            mTaskStore.changeState(taskInfo, DLState.ERROR, errCode.name());
            return this;
        }

        //check local file
        if (CustomizerHolder.impl().downloadCustomizer().checkExistFile(taskInfo)) {
            // The create time is cleared before the task is marked COMPLETED.
            taskInfo.setCreateTime(0);
            mTaskStore.changeState(taskInfo, DLState.COMPLETED);
            return this;
        }

        //check old error
        if (taskInfo.getIDlCode().shouldDelete()) {
            // Old errors flagged shouldDelete, a completed task whose file is gone, and a lost
            // temp file all go through resetTask. resetTask stops the task, refreshes it in the
            // store and calls startTask again.
            return resetTask(taskId);
        }
        if (taskInfo.getDlState().completed() && !taskInfo.localFileExist()) {
            return resetTask(taskId);
        }

        //check final or temp file
        if (taskInfo.tempFileLost()) {
            return resetTask(taskId);
        }

        // check url
        try {
            // The URL object is built only to check the syntax and is then discarded.
            new URL(taskInfo.getOriginUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            errCode = DLCode.URL_ERR;
        }
        if (errCode != DLCode.NONE) {
            mTaskStore.changeState(taskInfo, DLState.ERROR, errCode.name());
            return this;
        }

        //pre-check file validity
        if (CustomizerHolder.impl().downloadCustomizer().preCheckFileInvalid(taskInfo)) {
            // Only marks the file as not yet verified; the task is still enqueued.
            taskInfo.setFileCheckedValid(false);
        }

        //enqueue
        TaskScheduler scheduler = getScheduler(taskInfo.getDlScheduler());
        scheduler.enqueue(taskInfo, true);

        return this;
    }

    /**
     * Only downloading tasks are stopped; other states are left unchanged.
     */
    public TaskMarker pauseTask(String taskId) {
        DTaskInfo taskInfo = mTaskStore.getTask(taskId);
        if (taskInfo == null) return this;

        //check state
        if (!taskInfo.getDlState().downloading()) {
            return this;
        }

        //check scheduler
        TaskScheduler scheduler = getScheduler(taskInfo.getDlScheduler());
        scheduler.stop(taskInfo);

        return this;
    }

    public TaskMarker deleteTasks(List<? extends IDBaseInfo> infos) {
        setTasksEnabled(infos, true);
        saveTasks(infos);
        return this;
    }

    public TaskMarker pauseTasks(List<? extends IDBaseInfo> infos) {
        for (IDBaseInfo info : infos) {
            pauseTask(info.getUniqueID());
        }

        return this;
    }

    /**
     * Deleted tasks are not reset. The result is whatever the final startTask returns.
     */
    public TaskMarker resetTask(String taskId) {
        DTaskInfo taskInfo = mTaskStore.getTask(taskId);
        if (taskInfo == null) return this;
        if (taskInfo.getDlState().deleted()) {
            return this;
        }

        TaskScheduler scheduler = getScheduler(taskInfo.getDlScheduler());
        scheduler.stop(taskInfo);

        mTaskStore.refreshTask(taskId);

        return startTask(taskId);
    }

    public TaskMarker setResType(String taskId, String type) {
        DTaskInfo taskInfo = mTaskStore.getTask(taskId);
        if (taskInfo == null) return this;

        taskInfo.setResType(type);
        mTaskStore.broadcastTaskInfo(taskInfo);
        return this;
    }

    @Override
    public void onStop() {
        service.dispatchResponseMessage(8, null, 2);
    }

    @Override
    public void onStart() {
        service.dispatchResponseMessage(8, null, 1);
    }

    /**
     * Records the loss time and schedules a check after delayMs. Each run acts only if the network
     * is still down and no newer loss happened. For example, with a 5000 ms delay and losses at 0
     * and 3000, the first run at 5000 sees only 2000 ms elapsed and returns, while the second run
     * at 8000 sees 5000 ms and proceeds.
     */
    @Override
    public void onNetworkLost() {
        lastNetworkTime = System.currentTimeMillis();
        final long delayMs = CustomizerHolder.impl().connectCustomizer().noNetworkReconnectDelayTimeMs();
        BackgroundExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                //still connected?
                if (NetworkUtils.isConnected2(service.getApplicationContext())) {
                    return;
                }

                //not end yet?
                if (System.currentTimeMillis() - lastNetworkTime < delayMs) {
                    return;
                }

                // Every downloading task fails with NO_NETWORK, and the service gets one message
                // only if any task was affected.
                List<DTaskInfo> resultList = mTaskStore.findTasks(new IFinderMatch.DownloadingMatch());
                for (DTaskInfo taskInfo : resultList) {
                    updateTaskScheduler(taskInfo.getUniqueID(), DLCode.NO_NETWORK.name());
                }
                if (!resultList.isEmpty()) {
                    service.dispatchResponseMessage(8, null, 5);
                }
            }
        }, delayMs);
    }

    public DTaskInfo getTask(String uniqueID) {
        return mTaskStore.getTask(uniqueID);
    }

    // LABEL CHANGE
    public TaskMarker setTaskName(String taskId, String taskName) {
        DTaskInfo taskInfo = mTaskStore.getTask(taskId);
        if (taskInfo == null) return this;

        taskInfo.setShowName(taskName);
        mTaskStore.broadcastTaskInfo(taskInfo);
        return this;
    }

    /**
     * Does nothing when the flag is unchanged. Turning it on while not on Wi-Fi fails a
     * downloading task with MOBILE_NETWORK. Turning it off while connected restarts an idle task
     * whose code is MOBILE_NETWORK.
     */
    public TaskMarker setWifiOnly(String uniqueId, boolean wifiOnly) {
        DTaskInfo taskInfo = mTaskStore.getTask(uniqueId);
        if (taskInfo == null) return this;

        if (taskInfo.isWifiOnly() == wifiOnly) return this;

        taskInfo.setIsWifiOnly(wifiOnly);
        mTaskStore.broadcastTaskInfo(taskInfo);

        if (wifiOnly && !NetworkUtils.isWifiConnected(service.getApplicationContext()) && taskInfo.getDlState().downloading()) {
            updateTaskScheduler(uniqueId, DLCode.MOBILE_NETWORK.getCodeName());
            service.dispatchResponseMessage(8, null, 4);
        } else if (!wifiOnly && NetworkUtils.isConnected2(service.getApplicationContext())
                && !taskInfo.getDlState().downloading() && TextUtils.equals(taskInfo.getDlCode(), DLCode.MOBILE_NETWORK.getCodeName())) {
            startTask(uniqueId);
        }

        return this;
    }

    @Override
    public void onTaskChanged(DTaskInfo dTaskInfo) {
        // Any change reported by the store pauses the task if it is downloading.
        pauseTask(dTaskInfo.getUniqueID());
    }

    /**
     * Fails the task in its scheduler with the given code; no scheduler setting is changed.
     */
    public TaskMarker updateTaskScheduler(String uniqueID, String dlCode) {
        DTaskInfo taskInfo = mTaskStore.getTask(uniqueID);
        if (taskInfo == null) return this;

        TaskScheduler scheduler = getScheduler(taskInfo.getDlScheduler());
        scheduler.fail(taskInfo, dlCode);

        return this;
    }

    /**
     * The scheduler drops the task before the store records the enabled flag.
     */
    public TaskMarker setTaskEnabled(String uniqueID, boolean enabled) {
        DTaskInfo taskInfo = mTaskStore.getTask(uniqueID);
        if (taskInfo == null) return this;

        //check scheduler
        TaskScheduler scheduler = getScheduler(taskInfo.getDlScheduler());
        scheduler.delete(taskInfo);

        mTaskStore.deleteTask(taskInfo, enabled);

        return this;
    }

    /**
     * Unknown ids are skipped, and the store receives the remaining tasks in one call.
     */
    public TaskMarker setTasksEnabled(List<? extends IDBaseInfo> uniqueIDs, boolean enable) {
        List<DTaskInfo> refDeleteTasks = new ArrayList<>();
        for (IDBaseInfo uniqueID : uniqueIDs) {
            DTaskInfo taskInfo = mTaskStore.getTask(uniqueID.getUniqueID());
            if (taskInfo == null) continue;

            //check scheduler
            TaskScheduler scheduler = getScheduler(taskInfo.getDlScheduler());
            scheduler.delete(taskInfo);

            refDeleteTasks.add(taskInfo);
        }

        mTaskStore.deleteTasks(refDeleteTasks, enable);
        return this;
    }

    /**
     * A downloading task is stopped first so no writes reach the files while they move. Each path
     * changes only if its rename succeeds, so a failed rename keeps the old path. The task is
     * broadcast either way and restarted if it was downloading.
     */
    public TaskMarker updatePaths(String uniqueID, String localPath, String tempPath) {
        DTaskInfo taskInfo = mTaskStore.getTask(uniqueID);
        if (taskInfo == null) return this;

        boolean downloading = false;
        if (taskInfo.getDlState().downloading()) {
            TaskScheduler scheduler = getScheduler(taskInfo.getDlScheduler());
            scheduler.stop(taskInfo);
            downloading = true;
        }

        if (FileUtils.renameFile(taskInfo.getTempPath(), tempPath)) {
            taskInfo.setTempPath(tempPath);
        }

        if (FileUtils.renameFile(taskInfo.getLocalPath(), localPath)) {
            taskInfo.setLocalPath(localPath);
        }

        mTaskStore.broadcastTaskInfo(taskInfo);

        //auto start
        if (downloading) {
            startTask(uniqueID);
        }

        return this;
    }

    /**
     * Applies setWifiOnly(enabled) to every task that is not silent; nothing else is enabled or
     * disabled.
     */
    public TaskMarker setAllEnabled(boolean enabled) {
        List<DTaskInfo> resultList = mTaskStore.findTasks(new IFinderMatch() {
            public boolean notSilent(DTaskInfo task) {
                return !task.isSilent();
            }

            @Override
            public boolean match(IDTaskInfo dTaskInfo) {
                return notSilent((DTaskInfo) dTaskInfo);
            }
        });
        for (DTaskInfo taskInfo : resultList) {
            setWifiOnly(taskInfo.getUniqueID(), enabled);
        }

        return this;
    }

    public TaskMarker setExtraBundle(String uniqueId, Bundle data) {
        DTaskInfo taskInfo = mTaskStore.getTask(uniqueId);
        if (taskInfo == null) return this;

        taskInfo.setOuterMoreAttrBundle(data);
        mTaskStore.broadcastTaskInfo(taskInfo);

        return this;
    }

    /**
     * Creates the named scheduler if it does not yet exist.
     */
    public TaskMarker setMaxThreads(String schedulerName, int maxThreads) {
        getScheduler(schedulerName).setMaxConcurrent(maxThreads);

        return this;
    }

    /**
     * On Wi-Fi, each task whose code allows auto-continue is restarted. On other connections,
     * tasks that are not Wi-Fi-only restart the same way without raising the flag. Downloading
     * Wi-Fi-only tasks fail with MOBILE_NETWORK. Idle Wi-Fi-only tasks stopped for NO_NETWORK are
     * relabelled MOBILE_NETWORK without starting.
     */
    @Override
    public void onNetworkChanged(int connType) {
        boolean dispatchWifiStop = false;
        List<DTaskInfo> resultList = mTaskStore.findTasks(new IFinderMatch.WholeMatch());
        for (DTaskInfo taskInfo : resultList) {
            if (connType == ConnectivityManager.TYPE_WIFI) {  //WIFI
                //try auto start from error
                if (!taskInfo.getIDlCode().shouldAutoContinue()) {
                    continue;
                }

                startTask(taskInfo.getUniqueID());
                dispatchWifiStop = true;

            } else {  //MOBILE & others
                if (!taskInfo.isWifiOnly()) {
                    if (taskInfo.getIDlCode().shouldAutoContinue()) {
                        startTask(taskInfo.getUniqueID());
                    }
                    continue;
                }

                if (taskInfo.getDlState().downloading()) {
                    dispatchWifiStop = true;
                    updateTaskScheduler(taskInfo.getUniqueID(), DLCode.MOBILE_NETWORK.getCodeName());
                } else if (TextUtils.equals(taskInfo.getDlCode(), DLCode.NO_NETWORK.getCodeName())) {
                    taskInfo.setDlCode(DLCode.MOBILE_NETWORK.name());
                    mTaskStore.broadcastTaskInfo(taskInfo);

                    dispatchWifiStop = true;
                }
            }
        }

        // At most one message is sent per change: 3 after Wi-Fi restarts, 4 after mobile stops or
        // relabels.
        if (dispatchWifiStop) {
            if (connType == ConnectivityManager.TYPE_WIFI) {
                service.dispatchResponseMessage(8, null, 3);
            } else {
                service.dispatchResponseMessage(8, null, 4);
            }
        }
    }

    /**
     * Every downloading task fails with DB_ERR, and the service gets one message only if any task
     * was affected.
     */
    @Override
    public void onDbError() {
        List<DTaskInfo> resultList = mTaskStore.findTasks(new IFinderMatch.DownloadingMatch());
        for (DTaskInfo taskInfo : resultList) {
            updateTaskScheduler(taskInfo.getUniqueID(), DLCode.DB_ERR.name());
        }

        if (!resultList.isEmpty()) {
            service.dispatchResponseMessage(8, null, 6);
        }
    }

    @Override
    public void onTaskAdded(DTaskInfo task) {
        // New tasks start at once through the same checks as a manual start.
        startTask(task.getUniqueID());
    }

    public List<DTaskInfo> queryTasks(IFinderMatch<DTaskInfo> matcher) {
        return mTaskStore.findTasks(matcher);
    }
}
