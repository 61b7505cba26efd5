/*
 * Bound Android service that takes task commands as Messenger messages and sends replies to every
 * client messenger it has seen. Each incoming message is copied and queued through handleRunnable
 * on BackgroundExecutor. The queue is drained only after onDTaskInfosFetched is called, so
 * commands sent during startup wait for it. Long task lists arrive as pages: messages with arg1 ==
 * 1 are cached per message code, and the next message of that code uses the whole cached list. The
 * service also runs one ApkSecurityObserver per configured directory, and when a lookup reports
 * false with a task, it deletes that task's files and notifies clients.
 */
package com.pp.downloadx.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pp.downloadx.callbacks.FetchCallback;
import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.engine.TaskManager2;
import com.pp.downloadx.executor.BackgroundExecutor;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.IDBaseInfo;
import com.pp.downloadx.network.ConnectivityReceiver;
import com.pp.downloadx.tags.FSTag;
import com.pp.downloadx.task.TaskArguments;
import com.pp.downloadx.task.TaskArguments.TaskArgumentsReader;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class FlyStreamService extends Service implements FetchCallback<DTaskInfo>, FSTag {

    private TaskManager2 mDownloadManager;
    /**
     * Pending commands, appended and drained only inside BackgroundExecutor tasks.
     */
    private ArrayDeque<Runnable> mRunDeque = new ArrayDeque<>(10);
    /**
     * Reply targets collected from msg.replyTo on the main thread and iterated on the executor. A
     * messenger whose send throws RemoteException is dropped.
     */
    private Vector<Messenger> mMessengerVector = new Vector<>();
    /**
     * Task pages per message code (msg.what), held until the next non-page message with that code
     * collects them.
     */
    private SparseArray<List<DTaskInfo>> mDTaskInfoCacheArray = new SparseArray<>();
    /**
     * Until this is set, handleRunnable only queues commands and runs none of them.
     */
    private boolean mDownloadManagerInitCompleted = false;
    private List<ApkSecurityObserver> mSecurityObserverList = new ArrayList<>();
    /**
     * One callback instance shared by every security observer.
     */
    private DeleteResultCallback mSecurityRan = new DeleteResultCallback();

    private class DeleteResultCallback implements TaskService.TaskCallback {

        /**
         * Only a false result that comes with a task triggers cleanup: the task's files are
         * deleted and clients get reply 8 with code 7.
         */
        @Override
        public void onTaskResult(boolean delete, final DTaskInfo dTaskInfo) {
            if (delete) {
                return;
            }
            if (dTaskInfo == null) {
                return;
            }
            // Queued like client commands, so cleanup runs in order with them and waits for
            // initialization.
            handleRunnable(new Runnable() {
                @Override
                public void run() {
                    dTaskInfo.deleteFiles(true);
                    dispatchResponseMessage(8, TaskArguments.newBuilder().setTaskInfo(dTaskInfo).build(), 7);
                }
            });
        }


    }

    /**
     * The append runs on the background executor, so the deque is touched from one place. If
     * initialization is not complete, the runnable just waits until onDTaskInfosFetched drains the
     * queue.
     */
    private void handleRunnable(Runnable run){
        final Runnable runnable = run;
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                mRunDeque.addLast(runnable);
                if(mDownloadManagerInitCompleted){
                    scheduleNext();
                }
            }
        });
    }

    /**
     * Sends one Message per client with default arg1 = 2 and arg2 = 0, overridden by the first and
     * second msgArgs. Example: dispatchMessage(8, b, 3, 7) gives arg1 3 and arg2 7. Every client's
     * Message carries the same Bundle.
     */
    public void dispatchMessage(final int msgCode, final Bundle bundle, final int ... msgArgs){
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Iterates backwards so removing a dead messenger does not shift the ones not yet
                // visited.
                for(int i = mMessengerVector.size() - 1; i >= 0; i--){
                    Messenger messenger = mMessengerVector.get(i);
                    try {
                        Message replyMsg = Message.obtain();
                        replyMsg.what = msgCode;
                        replyMsg.setData(bundle);
                        replyMsg.arg1 = 2;
                        replyMsg.arg2 = 0;
                        if(msgArgs != null){
                            if(msgArgs.length > 0){
                                replyMsg.arg1 = msgArgs[0];
                            }
                            if(msgArgs.length > 1){
                                replyMsg.arg2 = msgArgs[1];
                            }
                        }
                        messenger.send(replyMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // A RemoteException is taken to mean the client is gone, so it gets no
                        // further messages.
                        mMessengerVector.remove(messenger);
                    }
                }
            }
        });
    }

    /**
     * Lists longer than 20 are split into pages of 20 sent with arg1 = 1. The final message
     * carries arg1 2 when dlCode is 0, or arg1 3 with dlCode in arg2. Example: 45 tasks give pages
     * of 20 and 20, then a final message of 5, while 20 or fewer go out as one final message.
     */
    public void dispatchPageMessage(int msgCode, List<DTaskInfo> taskList, int dlCode){
        ArrayList<DTaskInfo> tmpList = new ArrayList<>();
        if(taskList.size() > 20){
            for(int i = 0; i < taskList.size(); i++){
                tmpList.add(taskList.get(i));
                // The i < size - 1 check keeps the last element out of any page, so the final
                // message is never empty. Example: 40 tasks give one page of 20 and a final
                // message of 20.
                if(tmpList.size() >= 20 && i < taskList.size() - 1){
                    // Copied because tmpList is cleared straight after the call.
                    dispatchMessage(msgCode, TaskArguments.newBuilder().setTaskList(new ArrayList<DTaskInfo>(tmpList)).build(), 1);
                    tmpList.clear();
                }
            }
        } else {
            tmpList.addAll(taskList);
        }
        if(dlCode == 0){
            dispatchMessage(msgCode, TaskArguments.newBuilder().setTaskList(tmpList).build(), 2, 0);
        } else {
            dispatchMessage(msgCode, TaskArguments.newBuilder().setTaskList(tmpList).build(), 3, dlCode);
        }
    }

    /**
     * Uses the same argument mapping as the final page: dlCode 0 gives arg1 2 and arg2 0; any
     * other value gives arg1 3 and arg2 dlCode.
     */
    public void dispatchResponseMessage(int msgCode, Bundle bundle, int dlCode){
        if(dlCode == 0){
            dispatchMessage(msgCode, bundle, 2, 0);
        } else {
            dispatchMessage(msgCode, bundle, 3, dlCode);
        }
    }

    /**
     * Adds this message's own tasks to the cache for its code, returns a copy of everything
     * cached, then empties the cache. The final message's tasks therefore come after the earlier
     * pages.
     */
    private List<DTaskInfo> loadTaskInfosFromCacheArray(Message msg){
        loadTaskInfosToCacheArray(msg);
        List<DTaskInfo> cacheList = mDTaskInfoCacheArray.get(msg.what);
        List<DTaskInfo> cacheRes = new ArrayList<>(cacheList);
        cacheList.clear();
        return cacheRes;
    }

    /**
     * Keyed by msg.what so pages of different commands stay apart. A message without a task list
     * adds nothing but still creates the entry.
     */
    private void loadTaskInfosToCacheArray(Message msg){
        List<DTaskInfo> cacheList = mDTaskInfoCacheArray.get(msg.what);
        if(cacheList == null){
            cacheList = new ArrayList<>();
            mDTaskInfoCacheArray.put(msg.what, cacheList);
        }
        TaskArgumentsReader reader = TaskArguments.newReader(msg.getData());
        List<DTaskInfo> infoList = reader.getTaskList();
        if(infoList != null){
            cacheList.addAll(infoList);
        }
    }

    /**
     * Runs queued commands in order, one per recursive call. The finally block moves on to the
     * next command even when one throws, and each queued item adds one stack frame while the queue
     * drains.
     */
    private void scheduleNext(){
        if(!mRunDeque.isEmpty()){
            try {
                Runnable run = mRunDeque.removeFirst();
                run.run();
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                scheduleNext();
            }
        }
    }

    /**
     * Handler on the main looper that registers the sender for replies and queues a copy of each
     * message for the executor.
     */
    private Messenger mClientMessenger = new Messenger(new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            // Each sender is added only once as a reply target.
            if(!mMessengerVector.contains(msg.replyTo)){
                mMessengerVector.add(msg.replyTo);
            }
            // arg1 == 1: more task pages follow, only cache them
            if(msg.arg1 == 1){
                // Copied because the Looper recycles msg after handleMessage returns, while the
                // copy is read later on the executor.
                final Message page = Message.obtain();
                page.copyFrom(msg);
                handleRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loadTaskInfosToCacheArray(page);
                    }
                });
                return;
            }
            final Message copy = Message.obtain();
            copy.copyFrom(msg);
            handleRunnable(new Runnable() {
                @Override
                public void run() {
                    TaskArgumentsReader reader = TaskArguments.newReader(copy.getData());
                    // Single-task commands read one task or unique ID. List commands (2, 4, 6, 8,
                    // 10, 13) take the cached pages plus this message's tasks.
                    switch (copy.what){
                        case 0:{
                            mDownloadManager.reloadTasks();
                            break;
                        }
                        case 1:{
                            IDBaseInfo addInfo = reader.readTaskInfo();
                            mDownloadManager.saveTask(addInfo);
                            break;
                        }
                        case 2:{
                            List<DTaskInfo> addList = loadTaskInfosFromCacheArray(copy);
                            mDownloadManager.saveTasks(addList);
                            break;
                        }
                        case 3:{
                            IDBaseInfo delInfo = reader.readTaskInfo();
                            mDownloadManager.deleteTask(delInfo);
                            break;
                        }
                        case 4:{
                            List<DTaskInfo> delList = loadTaskInfosFromCacheArray(copy);
                            mDownloadManager.deleteTasks(delList);
                            break;
                        }
                        case 5:{
                            String startCode = reader.getUniqueId();
                            mDownloadManager.startTask(startCode);
                            break;
                        }
                        case 6:{
                            List<DTaskInfo> startList = loadTaskInfosFromCacheArray(copy);
                            mDownloadManager.startTasks(startList);
                            break;
                        }
                        case 7:{
                            String boundCode = reader.getUniqueId();
                            mDownloadManager.resetTask(boundCode);
                            break;
                        }
                        case 8:{
                            List<DTaskInfo> resetList = loadTaskInfosFromCacheArray(copy);
                            mDownloadManager.resetTasks(resetList);
                            break;
                        }
                        case 9:{
                            String pauseCode = reader.getUniqueId();
                            mDownloadManager.pauseTask(pauseCode);
                            break;
                        }
                        case 10:{
                            List<DTaskInfo> pauseList = loadTaskInfosFromCacheArray(copy);
                            mDownloadManager.pauseTasks(pauseList);
                            break;
                        }
                        case 11:{
                            String uniqueCode = reader.getUniqueId();
                            String schedulerCode = reader.getCode();
                            mDownloadManager.updateTaskScheduler(uniqueCode, schedulerCode);
                            break;
                        }
                        case 12:{
                            String setCode = reader.getUniqueId();
                            // The enable flag travels in arg2: 1 enables and any other value
                            // disables.
                            boolean enableFlag = copy.arg2 == 1;
                            mDownloadManager.setTaskEnabled(setCode, enableFlag);
                            break;
                        }
                        case 13:{
                            List<DTaskInfo> setList = loadTaskInfosFromCacheArray(copy);
                            boolean enableFlag = copy.arg2 == 1;
                            mDownloadManager.setTasksEnabled(setList, enableFlag);
                            break;
                        }
                        case 14:{
                            String renameCode = reader.getUniqueId();
                            String newName = reader.getShowName();
                            mDownloadManager.setTaskName(renameCode, newName);
                            break;
                        }
                        case 15:{
                            String updCode = reader.getUniqueId();
                            String localPath = reader.getLocalPath();
                            String tempPath = reader.getTempPath();
                            mDownloadManager.updatePaths(updCode, localPath, tempPath);
                            break;
                        }
                        case 16:{
                            String typeCode = reader.getUniqueId();
                            String newType = reader.getResType();
                            mDownloadManager.setResType(typeCode, newType);
                            break;
                        }
                        case 17:{
                            String boundCode = reader.getUniqueId();
                            boolean isWifiOnly = reader.isWifiOnly();
                            mDownloadManager.setWifiOnly(boundCode, isWifiOnly);
                            break;
                        }
                        case 18:{
                            String boundCode = reader.getUniqueId();
                            // The new file name is read from the scheduler field of the arguments.
                            String newName = reader.getScheduler();
                            mDownloadManager.changeFileName(boundCode, newName);
                            break;
                        }
                        case 19:{
                            String boundCode = reader.getUniqueId();
                            Bundle map = reader.getBusinessMap();
                            mDownloadManager.setExtraBundle(boundCode, map);
                            break;
                        }
                        case 20:{
                            // The scheduler name and thread limit come from the scheduler and
                            // count fields.
                            String boundCode = reader.getScheduler();
                            int maxCount = reader.getCount();
                            mDownloadManager.setMaxThreads(boundCode, maxCount);
                            break;
                        }
                        case 21:{
                            // The flag for all tasks travels in the wifi-only field.
                            boolean isEnable = reader.isWifiOnly();
                            mDownloadManager.setAllEnabled(isEnable);
                            break;
                        }
                        default:{
                            break;
                        }
                    }
                }
                
            });
            super.handleMessage(msg);
        }
    });

    /**
     * Creates one observer per non-empty directory. The customizer decides per directory whether
     * OPEN events are also watched.
     */
    private void startApkSecurityObserver(List<String> pathList) {
        // apk安全检测
        if (pathList == null || pathList.isEmpty()) {
            return;
        }
        for (String dirPath : pathList) {
            if (TextUtils.isEmpty(dirPath)) {
                continue;
            }
            ApkSecurityObserver observer = new ApkSecurityObserver(mDownloadManager, mSecurityRan);
            // Set before watchDirectory so the posted setup task sees it when it builds the watch
            // mask.
            observer.setOpenCheckEnabled(CustomizerHolder.impl().apkSecurityCustomizer().isNeedObserverFileOpenForSecurity(dirPath));
            observer.watchDirectory(dirPath);
            mSecurityObserverList.add(observer);
        }
    }

    private void stopApkSecurityObserver() {
        // 目前处理一下（用于退出服务的处理）
        for (ApkSecurityObserver observer : mSecurityObserverList) {
            // Quits each observer's thread and stops its watch before the list is cleared.
            observer.release();
        }
        mSecurityObserverList.clear();
    }

    /**
     * Override : Service
     */

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through this Messenger's binder.
        return mClientMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = new TaskManager2(this, this);
        // Started after the manager exists because each observer is given mDownloadManager.
        startApkSecurityObserver(CustomizerHolder.impl().apkSecurityCustomizer().apkSecurityObserverDirPathList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopApkSecurityObserver();
        ConnectivityReceiver.unregister(mDownloadManager);
    }

    /**
     * Override : FetchCallback
     */

    @Override
    public void onDTaskInfosFetched(List<DTaskInfo> taskInfos) {
        // The fetched list is not used here. The call marks initialization complete and drains
        // commands queued in the meantime, on the same executor that queues them.
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                mDownloadManagerInitCompleted = true;
                scheduleNext();
            }
        });
    }
}
