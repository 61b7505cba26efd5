/*
 * Keeps an in-memory cache of download tasks and their segment lists, keyed by task unique ID,
 * mirrored in a database obtained from the customizer, and reports every change to the owning
 * service and a listener. The constructor queues a load on a serial executor; until that load
 * assigns both maps, lookups return null or empty and putTask does nothing. Cache updates for
 * state, sizes and segments happen on the caller's thread, and the matching database write is then
 * queued on the same executor as the load and the batch add and delete work. Listener callbacks
 * are posted separately to BackgroundExecutor.
 */
package com.pp.downloadx.engine;

import android.os.Bundle;
import android.text.TextUtils;

import com.pp.downloadx.callbacks.FetchCallback;
import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.database.IDownloadDatabase;
import com.pp.downloadx.executor.BackgroundExecutor;
import com.pp.downloadx.executor.SerialExecutor;
import com.pp.downloadx.info.DSegInfo;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.IFinderMatch;
import com.pp.downloadx.service.FlyStreamService;
import com.pp.downloadx.service.TaskService;
import com.pp.downloadx.tags.DLCode;
import com.pp.downloadx.tags.DLState;
import com.pp.downloadx.tags.FSTag;
import com.pp.downloadx.task.TaskArguments;
import com.pp.downloadx.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// execute task in serial executor
final class TaskManager implements FSTag {

    /**
     * Callbacks posted through the notify helpers: a database write returning -2, a downloading
     * silent task about to be merged, and a task accepted or found again by addTask or addTasks.
     */
    interface TaskListener {

        void onDbError();

        void onTaskChanged(DTaskInfo info);

        void onTaskAdded(DTaskInfo info);

    }

    /**
     * The listener may be null; each posted callback checks it at run time.
     */
    private TaskListener listener;
    private FlyStreamService service;
    private IDownloadDatabase database;

    /**
     * Both maps stay null until the first loadTasks run builds new ConcurrentHashMaps and assigns
     * them whole, so a reader sees either null or a complete map.
     */
    private Map<String, DTaskInfo> taskMap;
    private Map<String, List<DSegInfo>> segMap;

    /**
     * Loading, database writes and the batch add and delete work are all queued here. addTask
     * reads taskMap directly, which relies on the constructor's load having run before it.
     */
    private SerialExecutor executor = new SerialExecutor();

    /**
     * The database is created before loadTasks(null) queues the first load, and the crash
     * statistic is queued after that load.
     */
    TaskManager(FlyStreamService service, TaskListener listener) {
        this.service = service;
        this.listener = listener;
        this.database = CustomizerHolder.impl().dataBaseCustomizer().createDownloadDatabase(service.getApplicationContext());

        loadTasks(null);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                CustomizerHolder.impl().statMonitorCustomizer().statDownProcessCrash();
            }
        });
    }

    /**
     * Posted rather than called inline, so listener code does not run on the serial executor or
     * the caller's thread.
     */
    private void notifyTaskChanged(final DTaskInfo info) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTaskChanged(info);
                }
            }
        });
    }

    /**
     * loadTaskMap assigns taskMap before loadSegMap assigns segMap, so this stays false between
     * the two steps.
     */
    private boolean isLoaded() {
        return taskMap != null && segMap != null;
    }

    /**
     * Changes memory only; callers delete the database rows themselves. The maps must already be
     * loaded, since they are used without a null check.
     */
    private void removeTaskCache(DTaskInfo info) {
        taskMap.remove(info.getUniqueID());
        removeSegCache(info);
    }

    private void removeSegCache(DTaskInfo info) {
        segMap.remove(info.getUniqueID());
    }

    private void notifyTaskAdded(final DTaskInfo info) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTaskAdded(info);
                }
            }
        });
    }

    /**
     * Message 6 goes out right away on the caller's thread. The database update is queued, so it
     * runs in order with other writes, and a -2 result reaches the listener through saveTaskInfo.
     */
    void broadcastTaskInfo(final DTaskInfo info) {
        service.dispatchMessage(6,
                TaskArguments.newBuilder().setTaskInfo(info).build());

        // save to db
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveTaskInfo(info);
            }
        });
    }

    /**
     * Runs synchronously on the calling thread. Only -2 counts as failure and posts onDbError; any
     * other return value is treated as saved.
     */
    boolean saveTaskInfo(DTaskInfo info) {
        if (database.updateDTaskInfo(info) == -2) {
            notifyDbError();
            return false;
        }
        return true;
    }

    /**
     * Replaces the cached entry with the object returned by transToDTaskInfo, then broadcasts and
     * saves that object and drops its segments from the cache and the database. Empty IDs are
     * ignored.
     */
    void refreshTask(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        DTaskInfo info = taskMap.get(taskId);
        info = DTaskInfo.transToDTaskInfo(info);
        putTask(info);

        broadcastTaskInfo(info);
        deleteTaskSegments(info);
    }

    /**
     * Each cached task goes through TaskService.checkTask with 0 as the last argument. When the
     * callback gives a non-null task and isBlocking is false, deleting that task's files is queued
     * on the serial executor. It is called after expired tasks have been removed, so only the
     * remaining tasks are checked.
     */
    private void removeInvalidFiles() {
        // delete files of tasks rejected by the check
        List<DTaskInfo> infos = findTasks(new IFinderMatch.WholeMatch());
        for (final DTaskInfo taskInfo : infos) {
            TaskService.checkTask(taskInfo, new TaskService.TaskCallback() {
                @Override
                public void onTaskResult(boolean isBlocking, final DTaskInfo info) {
                    if (info == null || isBlocking) {
                        return;
                    }
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            info.deleteFiles(true);
                        }
                    });
                }
            }, 0);
        }
    }

    private void notifyDbError() {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDbError();
                }
            }
        });
    }

    /**
     * Every run first syncs the old database. Only the first run, while the maps are still null,
     * builds the maps, purges expired tasks and checks files. Later calls just hand the callback a
     * list built from the existing cache, without reading the task rows again.
     */
    void loadTasks(final FetchCallback<DTaskInfo> callback) {
        executor.execute(new Runnable() {

            // Every loaded task gets createTime -1, which makes a later error in changeState
            // report -1. A task still stored as downloading becomes ERROR with PROCESS_CRASH. The
            // statistic receives true if at least one task was converted.
            private void loadTaskMap() {
                List<DTaskInfo> taskInfos = database.fetchAllDTaskInfoList();
                Map<String, DTaskInfo> newTaskMap = new ConcurrentHashMap<>();

                int downCrashCount = 0;

                for (int i = 0; i < taskInfos.size(); i++) {
                    DTaskInfo info = taskInfos.get(i);
                    info.setCreateTime(-1L);
                    newTaskMap.put(info.getUniqueID(), info);

                    // 进程混杀时，异步线程来不及修改状态
                    if (info.getDlState().downloading()) {
                        info.setDlState(DLState.ERROR);
                        info.setDlCode(DLCode.PROCESS_CRASH.name());
                        downCrashCount++;
                    }
                }
                // Assigned only after the loop, so isLoaded cannot see a half-filled map.
                taskMap = newTaskMap;

                CustomizerHolder.impl().statMonitorCustomizer()
                        .statDownloadingCrashed(downCrashCount > 0);
            }

            // Groups stored segments by task unique ID and keeps database order within each list.
            // For example, rows for tasks A, B, A give A with the first and third rows and B with
            // the second. Tasks without segments get no entry, so getSegInfos returns null for
            // them.
            private void loadSegMap() {
                List<DSegInfo> segInfos = database.fetchAllDSegInfoList();
                Map<String, List<DSegInfo>> newSegMap = new ConcurrentHashMap<>();

                for (int i = 0; i < segInfos.size(); i++) {
                    DSegInfo info = segInfos.get(i);
                    List<DSegInfo> infos = newSegMap.get(info.getUniqueID());

                    if (infos == null) {
                        infos = new ArrayList<DSegInfo>();
                        newSegMap.put(info.getUniqueID(), infos);
                    }

                    infos.add(info);
                }
                segMap = newSegMap;
            }

            // Retention days come from the customizer; zero or a negative value falls back to 15.
            private void removeExpiredTasks() {
                int dataOutOfDateDays = CustomizerHolder.impl()
                        .dataBaseCustomizer()
                        .dataOutOfDateDays();
                dataOutOfDateDays =
                        dataOutOfDateDays > 0 ? dataOutOfDateDays : 15;

                List<DTaskInfo> deletedInfos = new ArrayList<>();
                for (DTaskInfo info : taskMap.values()) {
                    // A task reaches the age check only if its local file is lost and it is silent
                    // or completed. Every other task stays unless checkTaskValid fails.
                    if ((!info.isSilent() && !info.getDlState().completed()) || !info.localFileLost()) {
                        if (!info.checkTaskValid()) {
                            deletedInfos.add(info);
                        }
                        continue;
                    }

                    // 本地文件已丢失的, 最后完成时间超过dataOutOfDateDays天删除任务
                    if (System.currentTimeMillis() - info.getFinishTime() > dataOutOfDateDays * 24L * 3600 * 1000) {
                        // With the default of 15 days the limit is 15*24*3600*1000 = 1,296,000,000
                        // ms, so a lost-file task that finished 16 days ago is removed and one
                        // that finished 14 days ago stays. The 24L keeps the product in long; in
                        // int math, 25 days (2,160,000,000 ms) would overflow.
                        deletedInfos.add(info);
                    }
                }

                // Cache entries are removed only when the batch delete does not return -2, so a
                // failed delete leaves memory matching the rows still stored.
                if (!deletedInfos.isEmpty()) {
                    if (database.deleteBatchDTaskInfo(deletedInfos) == -2) {
                        notifyDbError();
                    } else {
                        for (DTaskInfo info : deletedInfos) {
                            // remove memory cache
                            removeTaskCache(info);
                        }
                    }
                }
            }

            @Override
            public void run() {

                // sync Old DownloadDatabase
                CustomizerHolder.impl().dataBaseCustomizer().syncOldDatabase(database);

                // The order matters: expiry reads the taskMap that loadTaskMap just built, and
                // removeInvalidFiles sees only the tasks that survived expiry.
                if (!isLoaded()) {
                    loadTaskMap();

                    loadSegMap();

                    // 移除过期任务
                    removeExpiredTasks();

                    removeInvalidFiles();
                }

                // The callback gets a new list, but its elements are the live cached task objects.
                if (callback != null) {
                    List<DTaskInfo> taskInfos = new ArrayList<>();
                    for (DTaskInfo info : taskMap.values()) {
                        taskInfos.add(info);
                    }
                    callback.onDTaskInfosFetched(taskInfos);
                }
            }
        });
    }

    /**
     * Ignored before the first load finishes, so a task added that early stays out of the cache.
     */
    void putTask(DTaskInfo info) {
        if (isLoaded()) {
            taskMap.put(info.getUniqueID(), info);
        }
    }

    /**
     * Returns the list stored in segMap itself, so callers share it. The result is null for an
     * empty ID, before the load, or for a task without segments.
     */
    List<DSegInfo> getSegInfos(String taskId) {
        if (TextUtils.isEmpty(taskId) || !isLoaded()) {
            return null;
        }

        return segMap.get(taskId);
    }

    DTaskInfo getTask(String taskId) {
        if (TextUtils.isEmpty(taskId) || !isLoaded()) {
            return null;
        }

        return taskMap.get(taskId);
    }

    /**
     * The cache entry goes immediately on the caller's thread. The database delete is queued, and
     * its result is not checked.
     */
    void deleteTaskSegments(final DTaskInfo info) {
        removeSegCache(info);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // remove from db
                database.deleteTaskDSegInfo(info);
            }
        });
    }

    /**
     * Replies with type 1 and a result code: 1 when checkTaskValid fails, 2 for a task already
     * cached with the same silent flag, 3 when the insert returns non-zero, and 0 on success. A
     * cached task whose silent flag differs is merged instead, and the reply carries the merge
     * result.
     */
    void addTask(final DTaskInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!info.checkTaskValid()) {
                    service.dispatchResponseMessage(
                            1,
                            TaskArguments.newBuilder().setTaskInfo(info).build(),
                            1);
                    return;
                }

                // Duplicates are found in the cache here, while addTasks looks them up in the
                // database.
                if (taskMap.containsKey(info.getUniqueID())) {
                    DTaskInfo dTaskInfo = taskMap.get(info.getUniqueID());
                    // After a successful merge, the reply and onTaskAdded carry the cached object,
                    // which has taken over the new paths, not the incoming one.
                    if (dTaskInfo.isSilent() != info.isSilent()) {
                        // 静默变为非静默
                        int result = mergeSilentTask(dTaskInfo, info);
                        if (result == 0) {
                            putTask(dTaskInfo);
                            service.dispatchResponseMessage(
                                    1,
                                    TaskArguments.newBuilder().setTaskInfo(dTaskInfo).build(),
                                    0);
                            // 通知监控器成功添加任务
                            notifyTaskAdded(dTaskInfo);
                        } else {
                            service.dispatchResponseMessage(
                                    1,
                                    TaskArguments.newBuilder().setTaskInfo(dTaskInfo).build(),
                                    result);
                        }
                        return;
                    }

                    // A duplicate still fires onTaskAdded, with the incoming object, even though
                    // nothing was stored.
                    service.dispatchResponseMessage(
                            1,
                            TaskArguments.newBuilder().setTaskInfo(info).build(),
                            2);
                    // 通知监控器成功添加任务
                    notifyTaskAdded(info);
                    return;
                }

                // Any non-zero return counts as failure here, while updates treat only -2 as
                // failure.
                if (database.addDTaskInfo(info) != 0) {
                    service.dispatchResponseMessage(
                            1,
                            TaskArguments.newBuilder().setTaskInfo(info).build(),
                            3);
                    return;
                }

                putTask(info);
                CustomizerHolder.impl().statMonitorCustomizer().statDTaskInfoCreated(info);

                service.dispatchResponseMessage(
                        1,
                        TaskArguments.newBuilder().setTaskInfo(info).build(),
                        0);
                // 通知监控器成功添加任务
                notifyTaskAdded(info);
            }
        });
    }

    /**
     * Returns a new list, which is empty before the load. Its elements are live cached objects, so
     * changing them changes the cache.
     */
    public List<DTaskInfo> findTasks(IFinderMatch<DTaskInfo> match) {
        List<DTaskInfo> infos = new ArrayList<>();
        if (!isLoaded()) {
            return infos;
        }

        for (DTaskInfo info : taskMap.values()) {
            if (match.match(info)) {
                infos.add(info);
            }
        }

        return infos;
    }

    /**
     * Writes to the database only; segMap is not touched. Null or empty lists are skipped inside
     * the queued task.
     */
    void updateSegSizes(final List<DSegInfo> segs) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 更新数据库
                if (segs != null && !segs.isEmpty()) {
                    if (database.updateDSegInfoDlSize(segs) == -2) {
                        notifyDbError();
                    }
                }
            }
        });
    }

    /**
     * Only a type that is already set and differs gets replaced and broadcast. An empty current
     * type or the same type returns with nothing changed; a current type X with new type Y sets Y
     * and saves it.
     */
    void updateResType(DTaskInfo info, String resType) {
        if (TextUtils.isEmpty(info.getResType())// 未设置过
                || info.getResType().equals(resType)// 与原类型一致
                ) {
            return;
        }

        info.setResType(resType);
        broadcastTaskInfo(info);
    }

    // 将静默的任务和普通的任务进行合并
    // silentTask -> srcTask, normalTask -> destTask
    // return error code
    private int mergeSilentTask(DTaskInfo srcTask, DTaskInfo destTask) {
        if (destTask.isSilent()) {
            return 2;
        }

        // The callback is posted with the same object that is changed just below, so by the time
        // it runs it may already show the new fields.
        if (srcTask.getDlState().downloading()) {
            notifyTaskChanged(srcTask);
        }

        srcTask.setIsSilent(false);
        String srcLocalPath = srcTask.getLocalPath();
        srcTask.setLocalPath(destTask.getLocalPath());
        String srcTempPath = srcTask.getTempPath();
        srcTask.setTempPath(destTask.getTempPath());
        srcTask.setOuterMoreAttrBundle(destTask.getOuterMoreAttrBundle());

        if (saveTaskInfo(srcTask)) {
            FileUtils.renameFile(srcLocalPath, srcTask.getLocalPath());
            FileUtils.renameFile(srcTempPath, srcTask.getTempPath());
            return 0;
        } else {
            srcTask.setIsSilent(true);
            srcTask.setLocalPath(srcLocalPath);
            srcTask.setTempPath(srcTempPath);
            return 3;
        }
    }

    /**
     * Cuts segInfo to firPos, links it to assistSeg's segment ID and appends assistSeg to the
     * cached list at once, then queues the database update. A cached list for taskId must exist,
     * since it is used without a null check.
     */
    void updateAssistSeg(String taskId, final DSegInfo segInfo, final long firPos, final DSegInfo assistSeg) {
        segInfo.setSegSize(firPos);
        segInfo.setAssistId(assistSeg.getSegId());
        segMap.get(taskId).add(assistSeg);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 触发对接断点后, 对原始标记和新添加的分段数据进行持久化存储
                if (database.updateAssistDSegInfo(segInfo.getSegId(), firPos, assistSeg)
                        == -2) {
                    notifyDbError();
                }
            }
        });
    }

    /**
     * Goes through loadTasks, so the page waits for any queued load and then sends all cached
     * tasks as page type 0 with code 0.
     */
    void dispatchFirstPage() {
        loadTasks(new FetchCallback<DTaskInfo>() {

            @Override
            public void onDTaskInfosFetched(List<DTaskInfo> list) {
                service.dispatchPageMessage(0, list, 0);
            }
        });
    }

    /**
     * Each valid task ends up in exactly one of three lists: merged or inserted tasks in
     * successInfos, same-flag duplicates in allExistedInfos, and failures in errorInfos. errorCode
     * keeps the value set by the last task that did not succeed, and it is the single code sent
     * with the whole error page.
     */
    void addTasks(final List<DTaskInfo> infos) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (infos.isEmpty()) {
                    return;
                }

                List<DTaskInfo> allExistedInfos = new ArrayList<>();
                List<DTaskInfo> successInfos = new ArrayList<>();
                List<DTaskInfo> errorInfos = new ArrayList<>();

                int errorCode = 0;
                for (int i = 0; i < infos.size(); i++) {
                    DTaskInfo info = infos.get(i);
                    if (!info.checkTaskValid()) {
                        // 错误任务
                        errorInfos.add(info);
                        errorCode = 1;
                        continue;
                    }

                    // When the silent flags differ, the database copy is merged. On success, that
                    // copy goes into successInfos and later replaces the cache entry through
                    // putTask.
                    DTaskInfo dTaskInfo = database.findDTaskInfo(info.getUniqueID());
                    if (dTaskInfo != null) {
                        if (dTaskInfo.isSilent() != info.isSilent()) {
                            // 静默变为非静默, 合并下载任务
                            int result = mergeSilentTask(dTaskInfo, info);
                            if (result == 0) {
                                successInfos.add(dTaskInfo);
                            } else {
                                errorInfos.add(dTaskInfo);
                                errorCode = result;
                                continue;
                            }
                        } else {
                            allExistedInfos.add(info);
                            errorCode = 2;
                            continue;
                        }
                    } else {
                        if (database.addDTaskInfo(info)
                                != 0) {
                            // 错误任务
                            errorInfos.add(info);
                            errorCode = 3;
                            continue;
                        }
                        // 成功任务
                        successInfos.add(info);
                        CustomizerHolder.impl().statMonitorCustomizer().statDTaskInfoCreated(info);
                    }
                }

                // The cache is updated only after the loop. Successes go out as page type 2 with
                // code 0, then duplicates and successes both fire onTaskAdded, and failures go out
                // last as another type 2 page.
                for (DTaskInfo info : successInfos) {
                    // 任务入库成功
                    putTask(info);
                }

                if (!successInfos.isEmpty()) {
                    // 刷新添加结果
                    service.dispatchPageMessage(
                            2,
                            successInfos, 0);
                }

                allExistedInfos.addAll(successInfos);

                for (DTaskInfo info : allExistedInfos) {
                    // 通知监控器成功添加任务
                    notifyTaskAdded(info);
                }

                if (!errorInfos.isEmpty()) {
                    service.dispatchPageMessage(
                            2,
                            errorInfos, errorCode);
                }
            }

        });
    }

    /**
     * If the delete returns -2, the reply is type 3 with code 3 and the cache, files and state
     * stay as they were. Otherwise the reply is sent with code 0 after the task leaves the cache,
     * its files are handled according to deleteFile and it is marked DELETED.
     */
    void deleteTask(final DTaskInfo info, final boolean deleteFile) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // remove from db
                if (database.deleteDTaskInfo(info) == -2) {
                    service.dispatchResponseMessage(
                            3,
                            TaskArguments.newBuilder().setTaskInfo(info).build(),
                            3);
                    return;
                }

                // remove from memory
                removeTaskCache(info);
                // delete files
                info.deleteFiles(deleteFile);
                // change state
                info.setDlState(DLState.DELETED);
                service.dispatchResponseMessage(
                        3,
                        TaskArguments.newBuilder().setTaskInfo(info).build(),
                        0);
            }
        });
    }

    /**
     * If the batch delete returns -2, the whole list comes back as page type 4 with code 3 and
     * nothing in memory changes. Otherwise each task is removed, has its files handled and gets
     * its own message 5, then one type 4 page with code 0 follows.
     */
    void deleteTasks(final List<DTaskInfo> infos, final boolean deleteFiles) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // remove from db
                if (database.deleteBatchDTaskInfo(infos)
                        == -2) {
                    service.dispatchPageMessage(
                            4,
                            infos, 3);
                    return;
                }

                for (DTaskInfo info : infos) {
                    // remove from memory
                    removeTaskCache(info);
                    // delete files
                    info.deleteFiles(deleteFiles);
                    // change state
                    info.setDlState(DLState.DELETED);
                    service.dispatchMessage(
                            5,
                            TaskArguments.newBuilder().setTaskInfo(info).build());
                }

                service.dispatchPageMessage(4,
                        infos, 0);
            }
        });
    }

    /**
     * The same state with no code only sends message 5 again, with no write. Passing a code forces
     * the full path even when the state is unchanged. Only the first code is used; with none, NONE
     * is stored.
     */
    void changeState(final DTaskInfo info, DLState state, String... dlCode) {
        if (info.getDlState() == state && (dlCode == null || dlCode.length == 0)) {
            service.dispatchMessage(
                    5,
                    TaskArguments.newBuilder().setTaskInfo(info).build());
            return;
        }

        info.setDlState(state);

        if (dlCode != null && dlCode.length > 0) {
            info.setDlCode(dlCode[0]);
        } else {
            info.setDlCode(DLCode.NONE.getCodeName());
        }

        state.fillValues(info);

        if (state.completed()) {
            CustomizerHolder.impl().statMonitorCustomizer()
                    .statDownOvered(info, 0);
        }

        // The statistic gets 1 when createTime is positive and -1 otherwise, for example -1 for a
        // task reloaded at startup. createTime is then reset to 0, as it also is for stopped
        // states.
        if (state.errored()) {
            if (CustomizerHolder.impl().downloadCustomizer()
                    .cancelFileInvalidStateIfNeed(info)) {
                info.setFileCheckedValid(true);
            }
            CustomizerHolder.impl().statMonitorCustomizer()
                    .statDownOvered(info, info.getCreateTime() > 0L
                            ? 1 : -1);
            info.setCreateTime(0L);
        }

        if (state.stopped()) {
            info.setCreateTime(0L);
        }

        service.dispatchMessage(5,
                TaskArguments.newBuilder().setTaskInfo(info).build());

        executor.execute(new Runnable() {

            @Override
            public void run() {
                // 更新数据库
                if (database.updateDTaskInfo(info)
                        == -2) {
                    // 通知监控器数据库访问异常
                    notifyDbError();
                }
            }

        });
    }

    /**
     * A non-silent task gets message 7 with equal last and current sizes and zero speed, plus the
     * retry count. A silent task skips it. Either way the task is broadcast and saved.
     */
    void notifyRetry(final DTaskInfo info, final int retryCnt) {
        if (!info.isSilent()) {
            Bundle extras = TaskArguments.newBuilder().setTaskInfo(info).build();
            extras.putLong("lastDlSize", info.getDlSize());
            extras.putLong("currDlSize", info.getDlSize());
            extras.putLong("dlSpeed", 0L);
            extras.putInt("retryCnt", retryCnt);
            service.dispatchMessage(7, extras);
        }

        broadcastTaskInfo(info);
    }

    /**
     * The estimator sample is the growth since the last call: going from 5000 to 8000 adds 3000. A
     * silent task still stores its size and is broadcast, but gets no sample and no progress
     * message.
     */
    void updateDlSize(final DTaskInfo info, long currDlSize) {
        long lastDlSize = info.getDlSize();

        info.setDlSize(currDlSize);

        if (!info.isSilent()) {
            long increament = currDlSize - lastDlSize;
            SpeedEstimator estimator = info.getCalculator();
            estimator.addSample(increament);

            Bundle extras = new Bundle();
            extras.putLong("lastDlSize", lastDlSize);
            extras.putLong("currDlSize", currDlSize);
            extras.putLong("dlSpeed",
                    estimator.atLeastEstimate(increament));
            extras.putInt("retryCnt", 0);
            // retryCnt is 0 here, while notifyRetry sends the real count with the same keys.
            service.dispatchMessage(7,
                    TaskArguments.newBuilder(extras).setTaskInfo(info).build());
        }

        broadcastTaskInfo(info);
    }

    /**
     * Message 3 carries the transToDTaskInfo result taken before the scheduler changes. Message 1
     * carries info after setDlScheduler, and then the task is broadcast and saved.
     */
    void updateScheduler(DTaskInfo info, String scheduler) {
        DTaskInfo infoCopy = DTaskInfo.transToDTaskInfo(info);
        service.dispatchMessage(3,
                TaskArguments.newBuilder().setTaskInfo(infoCopy).build());

        info.setDlScheduler(scheduler);
        service.dispatchMessage(1,
                TaskArguments.newBuilder().setTaskInfo(info).build());

        broadcastTaskInfo(info);
    }

    /**
     * Stores the caller's list itself in segMap, replacing any earlier list, then queues a batch
     * insert. Null or empty lists change nothing.
     */
    void putSegInfos(final String taskId, final List<DSegInfo> segInfos) {
        if (segInfos == null || segInfos.isEmpty()) {
            return;
        }

        segMap.put(taskId, segInfos);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.addBatchDSegInfo(segInfos) == -2) {
                    notifyDbError();
                }
            }
        });
    }

    /**
     * Cuts segInfo to firPos, takes over assistSeg's assist ID and removes assistSeg from the
     * cached list before the database update is queued. List.remove finds the element by equals,
     * so it only removes assistSeg if it compares equal to an element in the list.
     */
    void updateSegAndAssist(String taskId, final DSegInfo segInfo, final long firPos, final DSegInfo assistSeg) {
        segInfo.setSegSize(firPos);
        segInfo.setAssistId(assistSeg.getAssistId());
        segMap.get(taskId).remove(assistSeg);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (database.updateAssistDSegInfo(
                        segInfo.getSegId(), firPos,
                        assistSeg.getAssistId(), assistSeg.getSegId())
                        == -2) {
                    notifyDbError();
                }
            }
        });
    }

}
