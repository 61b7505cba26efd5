/*
 * Acts as the library's process-wide entry point. init stores the Application and configures
 * CustomizerHolder; getInstance then lazily builds one singleton holding a ServiceClient and a
 * DTaskManager wired to that same client. Task commands such as create, start, stop, delete and
 * the update calls go to the ServiceClient, while listener registration and task lookup go to the
 * DTaskManager. Most public TaskMarker or ListenerMarker methods delegate to a _2 or _3 variant
 * that returns this FlyStream, so calls can be chained. init must run before getInstance, or the
 * constructor throws.
 */
package com.pp.downloadx;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pp.downloadx.callbacks.FetchCallback;
import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.customizer.CustomizerMaker;
import com.pp.downloadx.dns.HttpDnsResolver;
import com.pp.downloadx.engine.DTaskManager;
import com.pp.downloadx.engine.ServiceClient;
import com.pp.downloadx.executor.TaskThreadPool;
import com.pp.downloadx.interfaces.IDBaseInfo;
import com.pp.downloadx.interfaces.IDTaskInfo;
import com.pp.downloadx.interfaces.IFinderMatch;
import com.pp.downloadx.interfaces.ListenerMarker;
import com.pp.downloadx.interfaces.TaskMarker;
import com.pp.downloadx.listeners.DTaskCountListener;
import com.pp.downloadx.listeners.OnDTaskDequeListener;
import com.pp.downloadx.listeners.OnDTaskEventListener;
import com.pp.downloadx.listeners.OnDTaskInfoListener;

import java.util.List;

/**
 * downloader entry
 */
public final class FlyStream implements TaskMarker, ListenerMarker {
    public static final String TAG = "FlyStream";
    /**
     * Assigned only by init. context() returns null until then, and the constructor checks it to
     * confirm init has run.
     */
    private static Application sContext;
    /**
     * volatile so that the double-checked locking in getInstance lets other threads see a fully
     * constructed instance.
     */
    private static volatile FlyStream sInstance;
    private ServiceClient mServiceManager;
    /**
     * Receives mServiceManager at construction, so both managers share one client.
     */
    private DTaskManager mTaskInfoManager;

    /**
     * Throws IllegalArgumentException when init has not run. sInstance then stays null, so a later
     * getInstance call made after init can still succeed.
     */
    private FlyStream() {
        if (sContext == null) {
            throw new IllegalArgumentException("Have to call init() before.");
        }
        // The ServiceClient is created first because DTaskManager takes it as its constructor
        // argument.
        mServiceManager = new ServiceClient();
        mTaskInfoManager = new DTaskManager(mServiceManager);
    }

    public static Context context() {
        return sContext;
    }

    /**
     * Double-checked locking. The unsynchronized first test avoids taking the lock once the
     * instance exists, and the second test inside the lock stops two racing threads from each
     * constructing one.
     */
    public static FlyStream getInstance() {
        if (sInstance == null) {
            synchronized (FlyStream.class) {
                if (sInstance == null) {
                    sInstance = new FlyStream();
                }
            }
        }

        return sInstance;
    }

    /**
     * The null check runs before a default configuration is built with
     * CustomizerMaker.create().build() and handed to the two-argument init.
     */
    public static void init(Application ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("Context is null.");
        }

        init(ctx, CustomizerMaker.create().build());
    }

    /**
     * Count, deque and info listeners are each registered as a finder plus listener pair. Removal
     * passes the same pair to the matching del method.
     */
    public ListenerMarker addDTaskCountListener(IFinderMatch finder, DTaskCountListener listener) {
        return addDTaskCountListener_2(finder, listener);
    }

    public ListenerMarker addDTaskDequeListener(
            IFinderMatch finder, OnDTaskDequeListener listener) {
        return addDTaskDequeListener_2(finder, listener);
    }

    /**
     * Event listeners take no finder, unlike the count, deque and info listeners, and are
     * registered directly rather than through a _2 variant.
     */
    public ListenerMarker addDTaskEventListener(OnDTaskEventListener listener) {
        mTaskInfoManager.addEventListener(listener);
        return this;
    }

    public ListenerMarker addDTaskInfoListener(IFinderMatch finder, OnDTaskInfoListener listener) {
        return addDTaskInfoListener_2(finder, listener);
    }

    /**
     * Depends only on the ServiceClient's connection state, not on whether task info has been
     * fetched; hadDTaskInfoFetched reports that separately.
     */
    public boolean canSchedule() {
        return mServiceManager.isConnected();
    }

    public TaskMarker create(IDBaseInfo dBaseInfo) {
        return create_2(dBaseInfo);
    }

    public TaskMarker createBatch(List<? extends IDBaseInfo> dBaseInfoList) {
        return createBatch_2(dBaseInfoList);
    }

    public ListenerMarker delDTaskCountListener(IFinderMatch finder, DTaskCountListener listener) {
        return delDTaskCountListener_2(finder, listener);
    }

    public ListenerMarker delDTaskDequeListener(IFinderMatch finder, OnDTaskDequeListener listener) {
        return delDTaskDequeListener_2(finder, listener);
    }

    public ListenerMarker delDTaskEventListener(OnDTaskEventListener listener) {
        mTaskInfoManager.removeEventListener(listener);
        return this;
    }

    public ListenerMarker delDTaskInfoListener(IFinderMatch finder, OnDTaskInfoListener listener) {
        return delDTaskInfoListener_2(finder, listener);
    }

    public TaskMarker delete(String taskID, boolean clearData) {
        return delete_2(taskID, clearData);
    }

    public TaskMarker deleteBatch(
            List<? extends IDBaseInfo> dBaseInfoList, boolean clearData) {
        return deleteBatch_2(dBaseInfoList, clearData);
    }

    public TaskMarker fetch() {
        return fetch_2();
    }

    /**
     * Unfiltered fetch. The overload taking an IFinderMatch passes the finder on to
     * fetchTasksMatching.
     */
    public void fetchDTaskInfos(FetchCallback callback) {
        mTaskInfoManager.fetchTasks(callback);
    }

    public IDTaskInfo findDTaskInfo(String uid) {
        return mTaskInfoManager.getTaskInfo(uid);
    }

    public List<IDTaskInfo> findDTaskInfos(IFinderMatch finder) {
        return mTaskInfoManager.findTasks(finder);
    }

    public boolean hadDTaskInfoFetched() {
        return mTaskInfoManager.isReady();
    }

    public TaskMarker mistake(String taskID, String text) {
        return mistake_2(taskID, text);
    }

    public TaskMarker recreate(IDBaseInfo dBaseInfo) {
        return recreate_2(dBaseInfo);
    }

    public TaskMarker recreateBatch(List<? extends IDBaseInfo> dBaseInfoList) {
        return recreateBatch_2(dBaseInfoList);
    }

    public TaskMarker restart(String taskID) {
        return restart_2(taskID);
    }

    public TaskMarker restartBatch(List<? extends IDBaseInfo> dBaseInfoList) {
        return restartBatch_2(dBaseInfoList);
    }

    public TaskMarker setMaxDLCount(int count) {
        return setMaxDLCount_2(count);
    }

    public TaskMarker start(String taskID) {
        return start_2(taskID);
    }

    public TaskMarker startBatch(List<? extends IDBaseInfo> dBaseInfoList) {
        return startBatch_2(dBaseInfoList);
    }

    public TaskMarker stop(String taskID) {
        return stop_2(taskID);
    }

    public TaskMarker stopBatch(List<? extends IDBaseInfo> dBaseInfoList) {
        return stopBatch_2(dBaseInfoList);
    }

    public TaskMarker updateBusinessMap(String taskID, Bundle bundle) {
        return updateBusinessMap_2(taskID, bundle);
    }

    public TaskMarker updateResType(String taskID, String resType) {
        return updateResType_2(taskID, resType);
    }

    public TaskMarker updateScheduler(String taskID, String schedulerName) {
        return updateScheduler_2(taskID, schedulerName);
    }

    public TaskMarker updateShowName(String taskID, String name) {
        return updateShowName_2(taskID, name);
    }

    public TaskMarker updateTaskPath(
            String taskID, String filePath, String tempFilePath) {
        return updateTaskPath_2(taskID, filePath, tempFilePath);
    }

    /**
     * Sets a global flag on the ServiceClient rather than a per-task one. The overload that takes
     * a uid goes through setTaskBool instead.
     */
    public TaskMarker updateWifiOnly(boolean wifiOnly) {
        mServiceManager.setGlobalFlag(wifiOnly);
        return this;
    }

    public FlyStream addDTaskCountListener_2(IFinderMatch finder, DTaskCountListener listener) {
        mTaskInfoManager.addCountListener(finder, listener);
        return this;
    }

    public FlyStream addDTaskDequeListener_2(
            IFinderMatch finder, OnDTaskDequeListener listener) {
        mTaskInfoManager.addDequeListener(finder, listener);
        return this;
    }

    public FlyStream addDTaskInfoListener_2(IFinderMatch finder, OnDTaskInfoListener listener) {
        mTaskInfoManager.addInfoListener(finder, listener);
        return this;
    }

    /**
     * Only checks that the URL is non-empty. The returned request is not queued, and its defaults
     * are resolved later, when it builds its info or starts.
     */
    public IDownloadRequest create(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            throw new IllegalArgumentException("Download url is empty.");
        }

        return new DownloadRequestImpl(originUrl);
    }

    /**
     * Batch counterpart of create_2: passes the whole list to addTasks in a single call.
     */
    public FlyStream createBatch_2(List<? extends IDBaseInfo> dBaseInfoList) {
        mServiceManager.addTasks(dBaseInfoList);
        return this;
    }

    public FlyStream delDTaskCountListener_2(
            IFinderMatch finder, DTaskCountListener listener) {
        mTaskInfoManager.removeCountListener(finder, listener);
        return this;
    }

    public FlyStream delDTaskDequeListener_2(
            IFinderMatch finder, OnDTaskDequeListener listener) {
        mTaskInfoManager.removeDequeListener(finder, listener);
        return this;
    }

    public FlyStream delDTaskInfoListener_2(
            IFinderMatch finder, OnDTaskInfoListener listener) {
        mTaskInfoManager.removeInfoListener(finder, listener);
        return this;
    }

    public FlyStream delete_2(String taskID, boolean clearData) {
        mServiceManager.setTaskFlag(taskID, clearData);
        return this;
    }

    public FlyStream deleteBatch_2(
            List<? extends IDBaseInfo> dBaseInfoList, boolean clearData) {
        mServiceManager.setTasksFlag(dBaseInfoList, clearData);
        return this;
    }

    /**
     * Pings the ServiceClient rather than reading task data. fetchDTaskInfos is the call that
     * delivers task info to a callback.
     */
    public FlyStream fetch_2() {
        mServiceManager.ping();
        return this;
    }

    public void fetchDTaskInfos(IFinderMatch finder, FetchCallback callback) {
        mTaskInfoManager.fetchTasksMatching(finder, callback);
    }

    public FlyStream mistake_2(String taskID, String text) {
        mServiceManager.setTaskString(taskID, text);
        return this;
    }

    public FlyStream recreate_2(IDBaseInfo dBaseInfo) {
        mServiceManager.updateTask(dBaseInfo);
        return this;
    }

    public FlyStream recreateBatch_2(List<? extends IDBaseInfo> dBaseInfoList) {
        mServiceManager.startTasks(dBaseInfoList);
        return this;
    }

    public FlyStream restart_2(String taskID) {
        mServiceManager.pauseTask(taskID);
        return this;
    }

    public FlyStream restartBatch_2(List<? extends IDBaseInfo> dBaseInfoList) {
        mServiceManager.pauseTasks(dBaseInfoList);
        return this;
    }

    /**
     * Per-scheduler overload. It applies count to schedulerName through setSchedulerPriority,
     * while setMaxDLCount(int) goes to setDefaultPriority.
     */
    public TaskMarker setMaxDLCount(String schedulerName, int count) {
        return setMaxDLCount_3(schedulerName, count);
    }

    public FlyStream start_2(String taskID) {
        mServiceManager.resumeTask(taskID);
        return this;
    }

    public FlyStream startBatch_2(List<? extends IDBaseInfo> dBaseInfoList) {
        mServiceManager.resumeTasks(dBaseInfoList);
        return this;
    }

    public FlyStream stop_2(String taskID) {
        mServiceManager.stopTask(taskID);
        return this;
    }

    public FlyStream stopBatch_2(List<? extends IDBaseInfo> dBaseInfoList) {
        mServiceManager.deleteTasks(dBaseInfoList);
        return this;
    }

    public FlyStream updateBusinessMap_2(String taskID, Bundle bundle) {
        mServiceManager.setTaskExtras(taskID, bundle);
        return this;
    }

    public FlyStream updateResType_2(String taskID, String resType) {
        mServiceManager.setTaskName(taskID, resType);
        return this;
    }

    public FlyStream updateScheduler_2(String taskID, String schedulerName) {
        mServiceManager.setTaskText(taskID, schedulerName);
        return this;
    }

    public FlyStream updateShowName_2(String taskID, String name) {
        mServiceManager.setTaskPair(taskID, name);
        return this;
    }

    public FlyStream updateTaskPath_2(
            String taskID, String filePath, String tempFilePath) {
        mServiceManager.setTaskTriple(taskID, filePath, tempFilePath);
        return this;
    }

    /**
     * Per-task overload of updateWifiOnly. It forwards uid and flag through updateWifiOnly_2 to
     * setTaskBool.
     */
    public TaskMarker updateWifiOnly(String uid, boolean wifiOnly) {
        return updateWifiOnly_2(uid, wifiOnly);
    }

    /**
     * downloader init
     *
     * @param ctx       application
     * @param customizerMaker customizerMaker
     */
    public static void init(Application ctx, CustomizerMaker customizerMaker) {
        // Both arguments are validated before any state changes, so a rejected call leaves the
        // previous context and customizer in place.
        if (ctx == null) {
            throw new IllegalArgumentException("Context is null.");
        }

        if (customizerMaker == null) {
            throw new IllegalArgumentException("CustomizerMaker is null.");
        }

        // set context
        sContext = ctx;
        // set customizer
        CustomizerHolder.impl().init(customizerMaker);
        // HTTP DNS setup runs on the task thread pool, so init returns without waiting for it.
        // sContext and the customizer are set first, on the calling thread.
        TaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpDnsResolver.getInstance().initIfEnabled();
            }
        });
    }

    public FlyStream setMaxDLCount_2(int count) {
        mServiceManager.setDefaultPriority(count);
        return this;
    }

    public FlyStream updateWifiOnly_2(String uid, boolean wifiOnly) {
        mServiceManager.setTaskBool(uid, wifiOnly);
        return this;
    }

    public FlyStream setMaxDLCount_3(String schedulerName, int count) {
        mServiceManager.setSchedulerPriority(schedulerName, count);
        return this;
    }

    /**
     * Used by DownloadRequestImpl.start() to hand one filled info object to the ServiceClient's
     * addTask.
     */
    public FlyStream create_2(IDBaseInfo dBaseInfo) {
        mServiceManager.addTask(dBaseInfo);
        return this;
    }
}
