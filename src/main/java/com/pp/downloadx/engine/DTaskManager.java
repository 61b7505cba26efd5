/*
 * Keeps a local mirror of the download tasks reported by a remote service and routes the service's
 * replies to listeners, each filtered by a matcher. Replies enter through onReply, where the
 * message's what picks a dispatch method. An arg1 of 1 only buffers one chunk of a task list per
 * what, and the list-handling dispatchers collect those chunks through drainTasks. A refresh reply
 * (what 0) rebuilds the map from the service's list, raises batch-delete, batch-add and
 * state-change dispatches for the differences, sets connected, and replays fetches that were
 * queued meanwhile. Listener changes and fetches are posted to BackgroundExecutor, and lookups
 * return nothing while not connected.
 */
package com.pp.downloadx.engine;

import android.os.Message;
import android.util.SparseArray;

import com.pp.downloadx.callbacks.FetchCallback;
import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.executor.BackgroundExecutor;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.IDBaseInfo;
import com.pp.downloadx.interfaces.IDTaskInfo;
import com.pp.downloadx.interfaces.IFinderMatch;
import com.pp.downloadx.interfaces.ListenerMarker;
import com.pp.downloadx.listeners.DTaskCountListener;
import com.pp.downloadx.listeners.OnDTaskDequeListener;
import com.pp.downloadx.listeners.OnDTaskEventListener;
import com.pp.downloadx.listeners.OnDTaskInfoListener;
import com.pp.downloadx.tags.FSTag;
import com.pp.downloadx.task.TaskArguments;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DTaskManager implements ServiceClient.ConnectionListener, ListenerMarker, FSTag {

    /**
     * Pairs a listener with the matcher that selects which tasks it hears about. equals compares
     * both parts by identity, so the remove methods can find an entry with a freshly built pair
     * holding the same two instances.
     */
    class FilteredListener<T> {
        public IFinderMatch matcher;
        public T listener;

        public FilteredListener(IFinderMatch matcher, T listener) {
            this.matcher = matcher;
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof FilteredListener<?>) {
                FilteredListener<?> fit = (FilteredListener<?>) o;
                return fit.matcher == matcher && fit.listener == listener;
            }

            return super.equals(o);
        }

    }

    /**
     * Set only at the end of handleSync and cleared by onDisconnected. getTaskInfo and findTasks
     * return nothing while it is false.
     */
    private volatile boolean connected = false;
    private ServiceClient service;
    /**
     * Fetch requests made while not connected; null when none are queued. Only the change from
     * null to a new list triggers a ping, so a burst of early fetches pings the service once.
     */
    private List<PendingFetch> pendingFetches;
    /**
     * Local mirror keyed by unique ID. Values are the objects produced by the task info
     * customizer, not the raw DTaskInfo carried in messages.
     */
    private Map<String, IDTaskInfo> tasks = new ConcurrentHashMap<String, IDTaskInfo>();
    /**
     * Per-what buffers for task lists that arrive in several messages: chunks are appended here
     * and emptied by drainTasks when the list is consumed.
     */
    private SparseArray<List<DTaskInfo>> tasksByWhat = new SparseArray<List<DTaskInfo>>();
    private List<FilteredListener<DTaskCountListener>> countListeners = new ArrayList<FilteredListener<DTaskCountListener>>();
    private List<FilteredListener<OnDTaskDequeListener>> dequeListeners = new ArrayList<FilteredListener<OnDTaskDequeListener>>();
    private List<FilteredListener<OnDTaskInfoListener>> infoListeners = new ArrayList<FilteredListener<OnDTaskInfoListener>>();
    private List<OnDTaskEventListener> eventListeners = new ArrayList<OnDTaskEventListener>();

    public DTaskManager(ServiceClient service) {
        this.service = service;
        service.setListener(this);
    }

    @Override
    public void onConnected() {
        // Connecting alone does not make the manager ready. While not connected, this whole-match
        // fetch with no callback only queues a pending fetch and pings the service, and readiness
        // is set later by the refresh reply.
        CustomizerHolder.impl().statMonitorCustomizer().onStatConnectService();

        fetchTasks(null);
    }

    @Override
    public void onDisconnected() {
        connected = false;
    }

    @Override
    public void onReply(Message msg) {

        // An arg1 of 1 marks an intermediate chunk: it is buffered under its what and handled no
        // further, and the next list-handling dispatch for that what includes it.
        if (msg.arg1 == 1) {
            cacheTasks(msg);
            return;
        }

        switch (msg.what) {
            case 0:
                onRefreshed(msg);
                break;
            case 1:
                dispatchAdd(msg);
                break;
            case 2:
                dispatchBatchAdd(msg);
                break;
            case 3:
                dispatchDelete(msg);
                break;
            case 4:
                dispatchBatchDelete(msg);
                break;
            case 5:
                dispatchStateChanged(msg);
                break;
            case 6:
                dispatchInfoChanged(msg);
                break;
            case 7:
                dispatchProgress(msg);
                break;
            case 8:
                dispatchEvent(msg);
                break;
        }
    }

    /**
     * 代理响应返回
     */
    private void onRefreshed(Message msg) {

        // handleSync must run first: it rebuilds the map and sets connected, so the replayed
        // fetches below are answered from the fresh map instead of being queued again. Counts are
        // recomputed last, once the map holds its final contents.
        handleSync(msg);

        flushPendingFetches();

        notifyCountListeners();
    }

    public void fetchTasks(final FetchCallback fetchCallback) {
        fetchTasksMatching(new IFinderMatch.WholeMatch(), fetchCallback);
    }

    /**
     * Returns null both for an unknown ID and whenever the manager is not connected.
     */
    public IDTaskInfo getTaskInfo(final String id) {

        if (isReady()) {
            return tasks.get(id);
        }
        return null;
    }

    /**
     * Linear scan of the map that returns a new list, empty while not connected. The dispatchers
     * call it once per listener per event, so the cost grows with listeners times tasks.
     */
    public List<IDTaskInfo> findTasks(final IFinderMatch matcher) {
        List<IDTaskInfo> taskList = new ArrayList<IDTaskInfo>();

        if (isReady()) {

            for (IDTaskInfo taskInfo : tasks.values()) {
                if (matcher.match(taskInfo)) {
                    taskList.add(taskInfo);
                }
            }
        }

        return taskList;
    }

    /**
     * On the background executor, the listener is first handed the current matching count through
     * dispatchIfNeed and then registered. The manager itself is returned as the ListenerMarker
     * handle.
     */
    public ListenerMarker addCountListener(final IFinderMatch matcher, final DTaskCountListener listener) {
        postTask(new Runnable() {
            @Override
            public void run() {
                listener.dispatchIfNeed(findTasks(matcher).size());
                countListeners.add(new FilteredListener<DTaskCountListener>(matcher, listener));
            }
        });
        return this;
    }

    /**
     * The listener is added when the posted runnable runs, not by the time this method returns.
     */
    public ListenerMarker addDequeListener(final IFinderMatch matcher, final OnDTaskDequeListener listener) {
        postTask(new Runnable() {
            @Override
            public void run() {
                dequeListeners.add(new FilteredListener<OnDTaskDequeListener>(matcher, listener));
            }
        });
        return this;
    }

    public ListenerMarker addInfoListener(final IFinderMatch matcher, final OnDTaskInfoListener listener) {
        postTask(new Runnable() {
            @Override
            public void run() {
                infoListeners.add(new FilteredListener<OnDTaskInfoListener>(matcher, listener));
            }
        });
        return this;
    }

    public ListenerMarker addEventListener(final OnDTaskEventListener listener) {
        postTask(new Runnable() {
            @Override
            public void run() {
                eventListeners.add(listener);
            }
        });
        return this;
    }

    /**
     * A new pair is built for the lookup and matched through FilteredListener.equals, so the same
     * matcher and listener instances that were passed to the add method must be passed here.
     */
    public ListenerMarker removeCountListener(final IFinderMatch matcher, final DTaskCountListener listener) {
        postTask(new Runnable() {
            @Override
            public void run() {
                countListeners.remove(new FilteredListener<DTaskCountListener>(matcher, listener));
            }
        });
        return this;
    }

    public ListenerMarker removeDequeListener(final IFinderMatch matcher, final OnDTaskDequeListener listener) {
        postTask(new Runnable() {
            @Override
            public void run() {
                dequeListeners.remove(new FilteredListener<OnDTaskDequeListener>(matcher, listener));
            }
        });
        return this;
    }

    public ListenerMarker removeInfoListener(final IFinderMatch matcher, final OnDTaskInfoListener listener) {
        postTask(new Runnable() {
            @Override
            public void run() {
                infoListeners.remove(new FilteredListener<OnDTaskInfoListener>(matcher, listener));
            }
        });
        return this;
    }

    public ListenerMarker removeEventListener(final OnDTaskEventListener listener) {
        postTask(new Runnable() {
            @Override
            public void run() {
                eventListeners.remove(listener);
            }
        });
        return this;
    }

    public boolean isReady() {
        return connected;
    }

    /**
     * When connected, the callback gets a snapshot of the matching tasks. Otherwise the request is
     * queued; the first request queued also pings the service, and flushPendingFetches replays the
     * queue after the next refresh.
     */
    public void fetchTasksMatching(final IFinderMatch matcher, final FetchCallback fetchCallback) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    // A null callback does nothing once connected. It matters only while
                    // disconnected, where it still queues a request and can trigger the ping.
                    if (fetchCallback == null) {
                        return;
                    }

                    fetchCallback.onDTaskInfosFetched(findTasks(matcher));
                    return;
                }

                if (pendingFetches == null) {
                    pendingFetches = new ArrayList<DTaskManager.PendingFetch>();
                    pendingFetches.add(new PendingFetch(matcher, fetchCallback));
                    service.ping();
                } else {
                    pendingFetches.add(new PendingFetch(matcher, fetchCallback));
                }
            }
        });
    }

    /**
     * Only event ID 7 carries a task payload, which is merged into the cache and passed on as the
     * event argument; every other ID yields null.
     */
    private Object buildEventArg(int eventID, Message msg) {
        switch (eventID) {
            case 7:
                return cacheTaskInfo(TaskArguments.newReader(msg.getData()).readTaskInfo());
        }

        return null;
    }

    private void postTask(Runnable runnable) {
        BackgroundExecutor.post(runnable);
    }

    /**
     * Keeps one object per unique ID. A new ID is converted by transToBusinessInfo and stored,
     * while a known one is updated in place, so listeners holding the returned object see later
     * updates. Because the lookup goes through getTaskInfo, every call made while not connected
     * creates a fresh object and overwrites the map entry.
     */
    private IDTaskInfo cacheTaskInfo(IDTaskInfo taskInfo) {
        IDTaskInfo cache = getTaskInfo(taskInfo.getUniqueID());

        if (cache == null) {
            cache = CustomizerHolder.impl().taskInfoCustomizer().transToBusinessInfo(taskInfo);
            tasks.put(taskInfo.getUniqueID(), cache);
        } else {
            CustomizerHolder.impl().taskInfoCustomizer().updateBusinessInfo(cache, taskInfo);
        }

        return cache;
    }

    /**
     * Appends the list carried by msg to the buffer for msg.what, creating that buffer on first
     * use. A message without a list still creates an empty buffer.
     */
    private void cacheTasks(Message msg) {

        List<DTaskInfo> cache = tasksByWhat.get(msg.what);

        if (cache == null) {
            cache = new ArrayList<DTaskInfo>();
            tasksByWhat.put(msg.what, cache);
        }

        ArrayList<DTaskInfo> taskInfoList = TaskArguments.newReader(msg.getData()).getTaskList();

        if (taskInfoList != null) {
            cache.addAll(taskInfoList);
        }
    }

    /**
     * Adds this message's own list to the chunks already buffered for its what, then returns a
     * copy and empties the buffer so the next reply with that what starts fresh. Example: two
     * arg1-1 chunks of 3 tasks followed by a final message carrying 2 give a list of 5.
     */
    private List<DTaskInfo> drainTasks(Message msg) {
        cacheTasks(msg);

        List<DTaskInfo> taskInfoList = tasksByWhat.get(msg.what);
        List<DTaskInfo> copy = new ArrayList<DTaskInfo>(taskInfoList);

        taskInfoList.clear();

        return copy;
    }

    /**
     * Recomputes each count listener's matching total from the map. It is called after tasks are
     * added or removed.
     */
    private void notifyCountListeners() {
        for (FilteredListener<DTaskCountListener> filtered : countListeners) {
            filtered.listener.dispatchIfNeed(findTasks(filtered.matcher).size());
        }
    }

    /**
     * Makes the service's full list authoritative. Differences are computed only when already
     * connected; a refresh that follows startup or a disconnect just fills the map without add,
     * delete or stop notifications.
     */
    private void handleSync(Message msg) {

        List<DTaskInfo> list = drainTasks(msg);
        ArrayList<DTaskInfo> localOnlyList = new ArrayList<DTaskInfo>();
        ArrayList<DTaskInfo> remainingOnlyList = new ArrayList<DTaskInfo>();

        if (isReady()) {
            for (IDTaskInfo local : tasks.values()) {
                boolean found = false;
                for (DTaskInfo remoteInfo : list) {
                    // DTaskInfo.equals decides whether a local object and a remote entry are the
                    // same task.
                    if (remoteInfo.equals(local)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // 本地有 但服务端无
                    localOnlyList.add(DTaskInfo.transToDTaskInfo(local));
                }
            }

            // Remote tasks the map lacks are collected for a later batch add. Stopped remote tasks
            // are sent through the state-change dispatcher so that listeners see their current
            // state.
            for (DTaskInfo remoteInfo : list) {
                if (!tasks.containsKey(remoteInfo.getUniqueID())) {
                    remainingOnlyList.add(remoteInfo);
                }

                if (remoteInfo.getDlState().stopped()) {
                    Message stopMsg = Message.obtain();
                    // A what of 5 matches the state-change case in onReply, so the regular
                    // dispatcher handles this message.
                    stopMsg.what = 5;
                    stopMsg.setData(TaskArguments.newBuilder().setTaskInfo(remoteInfo).build());
                    dispatchStateChanged(stopMsg);
                }
            }
        }

        if (isReady()) {
            if (!localOnlyList.isEmpty()) {
                Message dequeMsg = Message.obtain();
                // A what of 4 with arg1 2 takes the success branch of dispatchBatchDelete.
                // Listeners get onDTaskBatchDeleteSucceed for the local-only tasks, and those
                // entries are dropped before the map is cleared.
                dequeMsg.what = 4;
                dequeMsg.arg1 = 2;
                dequeMsg.setData(TaskArguments.newBuilder().setTaskList(localOnlyList).build());
                dispatchBatchDelete(dequeMsg);
            }
        }

        // 以服务端为准
        tasks.clear();

        // The map was just cleared, so cacheTaskInfo misses for every remote entry and stores a
        // new object for each one.
        for (IDTaskInfo remoteInfo : list) {
            // 本地始终存缓存对象
            cacheTaskInfo(remoteInfo);
        }

        // Empties the copy returned by drainTasks; drainTasks has already emptied the per-what
        // buffer.
        list.clear();

        // The batch add runs after the map is rebuilt, so findTasks already returns the new tasks
        // when dispatchBatchAdd filters them for each listener.
        if (isReady()) {
            if (!remainingOnlyList.isEmpty()) {
                Message addMsg = Message.obtain();
                addMsg.what = 2;
                addMsg.arg1 = 2;
                addMsg.setData(TaskArguments.newBuilder().setTaskList(remainingOnlyList).build());
                dispatchBatchAdd(addMsg);
            }
        }

        // Set last, so that every lookup made during the reconciliation above still sees the
        // earlier connection state, and the fetches replayed after this call are answered
        // directly.
        connected = true;

    }

    /**
     * Each queued request is posted again through fetchTasksMatching, which now finds the manager
     * ready. The list is then dropped, so the next fetch made while disconnected starts a new
     * batch and pings again.
     */
    private void flushPendingFetches() {

        if (pendingFetches != null) {
            for (int i = 0; i < pendingFetches.size(); i++) {
                PendingFetch pendingFetch = pendingFetches.get(i);
                fetchTasksMatching(pendingFetch.matcher, pendingFetch.callback);
            }

            pendingFetches.clear();
            pendingFetches = null;
        }
    }

    /**
     * Merges the carried task into the cache and reads the progress figures from the message
     * bundle. Each info listener is notified only if its matcher currently selects the task, so
     * nothing is delivered while not connected.
     */
    private void dispatchProgress(Message msg) {
        IDTaskInfo taskInfo = cacheTaskInfo(TaskArguments.newReader(msg.getData()).readTaskInfo());
        long lastDlSize = msg.getData().getLong("lastDlSize");
        long currDlSize = msg.getData().getLong("currDlSize");
        long spd = msg.getData().getLong("dlSpeed");
        int retryCnt = msg.getData().getInt("retryCnt");

        for (FilteredListener<OnDTaskInfoListener> filtered : infoListeners) {
            if (findTasks(filtered.matcher).contains(taskInfo)) {
                filtered.listener.onProgressChanged(taskInfo, lastDlSize, currDlSize, spd, retryCnt);
            }
        }

    }

    /**
     * The event ID comes from arg2. The argument is rebuilt for each listener, so for event 7 the
     * cache merge runs once per listener.
     */
    private void dispatchEvent(Message msg) {
        for (OnDTaskEventListener eventListener : eventListeners) {
            eventListener.onEventDispatched(msg.arg2, buildEventArg(msg.arg2, msg));
        }
    }

    private void dispatchInfoChanged(Message msg) {
        IDTaskInfo taskInfo = cacheTaskInfo(TaskArguments.newReader(msg.getData()).readTaskInfo());

        for (FilteredListener<OnDTaskInfoListener> filtered : infoListeners) {
            if (findTasks(filtered.matcher).contains(taskInfo)) {
                filtered.listener.onDTaskInfoChanged(taskInfo);
            }
        }
    }

    /**
     * Every matching info listener gets onDTaskStateChanged. A completed state, checked first, or
     * an errored state also notifies the matching deque listeners.
     */
    private void dispatchStateChanged(Message msg) {
        IDTaskInfo taskInfo = cacheTaskInfo(TaskArguments.newReader(msg.getData()).readTaskInfo());

        for (FilteredListener<OnDTaskInfoListener> filtered : infoListeners) {
            if (findTasks(filtered.matcher).contains(taskInfo)) {
                filtered.listener.onDTaskStateChanged(taskInfo);
            }
        }

        if (taskInfo.getDlState().completed()) {

            for (FilteredListener<OnDTaskDequeListener> filtered : dequeListeners) {
                if (findTasks(filtered.matcher).contains(taskInfo)) {
                    filtered.listener.onDTaskCompleted(taskInfo);
                }
            }

        } else if (taskInfo.getDlState().errored()) {

            for (FilteredListener<OnDTaskDequeListener> filtered : dequeListeners) {
                if (findTasks(filtered.matcher).contains(taskInfo)) {
                    filtered.listener.onDTaskError(taskInfo);
                }
            }
        }
    }

    /**
     * A deletion of a task the map does not hold is ignored. An arg1 of 2 counts as success:
     * listeners are told while the task is still in the map and so still matched, and only then is
     * it removed and the counts refreshed. Otherwise arg2 is passed on as the failure code.
     */
    private void dispatchDelete(Message msg) {
        IDBaseInfo baseInfo = TaskArguments.newReader(msg.getData()).readTaskInfo();

        if (!tasks.containsKey(baseInfo.getUniqueID())) {
            return;
        }

        IDTaskInfo taskInfo = cacheTaskInfo(TaskArguments.newReader(msg.getData()).readTaskInfo());

        for (FilteredListener<OnDTaskDequeListener> filtered : dequeListeners) {
            if (findTasks(filtered.matcher).contains(taskInfo)) {

                if (msg.arg1 == 2) {
                    filtered.listener.onDTaskDeleteSucceed(taskInfo);
                } else {
                    filtered.listener.onDTaskDeleteFailed(taskInfo, msg.arg2);
                }
            }
        }

        if (msg.arg1 == 2) {
            tasks.remove(taskInfo.getUniqueID());
            notifyCountListeners();
        }
    }

    /**
     * Only drained entries already known locally are kept. Each deque listener then gets the part
     * of that list its matcher selects, and it is called even when that part is empty.
     */
    private void dispatchBatchDelete(Message msg) {
        List<DTaskInfo> taskMsgs = drainTasks(msg);
        List<IDTaskInfo> list = new ArrayList<IDTaskInfo>();

        for (IDTaskInfo taskInfo : taskMsgs) {
            if (!tasks.containsKey(taskInfo.getUniqueID())) {
                continue;
            }

            list.add(cacheTaskInfo(taskInfo));
        }

        for (FilteredListener<OnDTaskDequeListener> filtered : dequeListeners) {
            List<IDTaskInfo> deleteList = new ArrayList<IDTaskInfo>();

            for (IDTaskInfo taskInfo : findTasks(filtered.matcher)) {
                if (list.contains(taskInfo)) {
                    deleteList.add(taskInfo);
                }
            }

            if (msg.arg1 == 2) {
                filtered.listener.onDTaskBatchDeleteSucceed(deleteList);
            } else {
                filtered.listener.onDTaskBatchDeleteFailed(deleteList, msg.arg2);
            }
        }

        // Removal comes after notification, so findTasks still matched these tasks while the
        // listeners were being called.
        if (msg.arg1 == 2) {
            for (IDBaseInfo taskInfo : list) {
                tasks.remove(taskInfo.getUniqueID());
            }

            notifyCountListeners();
        }
    }

    /**
     * The task is cached whether or not the add succeeded, which lets findTasks match it for the
     * failure callback too. Counts are refreshed only on success, before the listeners are told.
     */
    private void dispatchAdd(Message msg) {
        IDTaskInfo taskInfo = cacheTaskInfo(TaskArguments.newReader(msg.getData()).readTaskInfo());

        if (msg.arg1 == 2) {
            notifyCountListeners();
        }

        for (FilteredListener<OnDTaskDequeListener> filtered : dequeListeners) {
            if (filtered == null) {
                continue;
            }

            if (findTasks(filtered.matcher).contains(taskInfo)) {

                if (msg.arg1 == 2) {
                    filtered.listener.onDTaskAddSucceed(taskInfo);
                } else {
                    filtered.listener.onDTaskAddFailed(taskInfo, msg.arg2);
                }
            }
        }
    }

    /**
     * Every drained entry is cached. Each deque listener then receives the part of the batch its
     * matcher selects, possibly empty, and arg2 is passed as the failure code when arg1 is not 2.
     */
    private void dispatchBatchAdd(Message msg) {
        List<DTaskInfo> taskMsgs = drainTasks(msg);
        List<IDTaskInfo> list = new ArrayList<IDTaskInfo>();

        for (IDTaskInfo taskInfo : taskMsgs) {
            list.add(cacheTaskInfo(taskInfo));
        }

        if (msg.arg1 == 2) {
            notifyCountListeners();
        }

        for (FilteredListener<OnDTaskDequeListener> filtered : dequeListeners) {
            List<IDTaskInfo> addList = new ArrayList<IDTaskInfo>();

            for (IDTaskInfo taskInfo : findTasks(filtered.matcher)) {
                if (list.contains(taskInfo)) {
                    addList.add(taskInfo);
                }
            }

            if (msg.arg1 == 2) {
                filtered.listener.onDTaskBatchAddSucceed(addList);
            } else {
                filtered.listener.onDTaskBatchAddFailed(addList, msg.arg2);
            }
        }

    }

    /**
     * A fetch request held until the manager is ready; its callback may be null.
     */
    class PendingFetch {
        private IFinderMatch matcher;
        private FetchCallback callback;

        PendingFetch(IFinderMatch matcher, FetchCallback callback) {
            this.matcher = matcher;
            this.callback = callback;
        }

    }

}
