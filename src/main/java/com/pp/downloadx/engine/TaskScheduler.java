/*
 * Limits how many downloads run at once. Tasks wait in one deque, startNext moves the head into
 * the running deque while a slot is free, and one SegmentedDownloadTask runner is kept per unique
 * ID. Each state change and each completion or error report frees the task's slot, reports the
 * state through TaskManager.changeState, and tries to start the next waiting task. postRunnable
 * hands work to one cached thread pool shared by all schedulers.
 */
package com.pp.downloadx.engine;

import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.TaskDispatcher;
import com.pp.downloadx.tags.DLCode;
import com.pp.downloadx.tags.DLState;
import com.pp.downloadx.util.NoOp;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TaskScheduler implements TaskDispatcher {

    private TaskManager callback;
    private ArrayDeque<DTaskInfo> waiting;
    private ArrayDeque<DTaskInfo> running;
    private int maxConcurrent = 2;
    private Map<String, SegmentedDownloadTask> runners;
    /**
     * No core threads, no upper bound and a SynchronousQueue: each submission reuses an idle
     * thread or starts a new one, and idle threads end after 60 seconds.
     */
    private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    TaskScheduler(int maxConcurrent, TaskManager callback) {
        this.maxConcurrent = maxConcurrent;
        this.callback = callback;
        waiting = new ArrayDeque<DTaskInfo>(2 * maxConcurrent);
        running = new ArrayDeque<DTaskInfo>(maxConcurrent);
        runners = new HashMap<String, SegmentedDownloadTask>(maxConcurrent);
    }

    @Override
    public void dispatchInfo(DTaskInfo taskInfo) {
        NoOp.doNothingMore();
        callback.changeState(taskInfo, DLState.COMPLETED);
        if (running.remove(taskInfo)) {
            runners.remove(taskInfo.getUniqueID());
        }
        startNext();
    }

    @Override
    public void dispatchCode(DTaskInfo taskInfo, DLCode code) {
        NoOp.doNothingMore();
        callback.changeState(taskInfo, DLState.ERROR, code.name());
        if (running.remove(taskInfo)) {
            runners.remove(taskInfo.getUniqueID());
        }
        startNext();
    }

    @Override
    public void postRunnable(Runnable runnable) {
        NoOp.doNothingMore();
        pool.execute(runnable);
    }

    void stop(DTaskInfo taskInfo) {
        changeState(taskInfo, DLState.STOP);
    }

    /**
     * Values below 1 are ignored. Raising the limit by n calls startNext n times. Lowering it
     * stops the most recently started tasks and puts them at the front of the waiting deque until
     * the running count fits. Example: 3 running and a new limit of 1 stops the two last-started
     * tasks.
     */
    void setMaxConcurrent(int max) {
        NoOp.doNothingMore();
        if (max < 1) {
            return;
        }

        int delta = max - maxConcurrent;

        if (delta == 0) {
            return;
        }

        maxConcurrent = max;
        if (delta > 0) {
            for (int i = 0; i < delta; i++) {
                startNext();
            }
        } else {
            for (int i = running.size(); i > max; i--) {
                // stop() takes the task out of the running deque and stops its runner
                DTaskInfo info = running.peekLast();
                stop(info);
                enqueue(info, false);
            }
        }
    }

    /**
     * A task already waiting is not added twice, and isTail false puts it ahead of the others.
     * WAITTING is reported only when no slot is free; otherwise startNext may start the task at
     * once.
     */
    void enqueue(DTaskInfo taskInfo, boolean isTail) {
        NoOp.doNothingMore();
        if (waiting.contains(taskInfo)) {
            return;
        }

        if (isTail) {
            waiting.addLast(taskInfo);
        } else {
            waiting.addFirst(taskInfo);
        }

        if (!hasCapacity()) {
            callback.changeState(taskInfo, DLState.WAITTING);
        }

        startNext();
    }

    void fail(DTaskInfo taskInfo, String msg) {
        changeState(taskInfo, DLState.ERROR, msg);
    }

    void delete(DTaskInfo taskInfo) {
        changeState(taskInfo, DLState.DELETED);
    }

    /**
     * The task is looked for in the waiting deque first and only then in the running one, where
     * its runner is stopped. The state is reported in either case, and the freed slot is then
     * refilled.
     */
    private void changeState(DTaskInfo taskInfo, DLState state, String... extras) {
        NoOp.doNothingMore();
        if (!waiting.remove(taskInfo)) {
            if (running.remove(taskInfo)) {
                runners.remove(taskInfo.getUniqueID()).stop();
            }
        }

        callback.changeState(taskInfo, state, extras);

        startNext();
    }

    /**
     * Starts at most one task per call, which is why setMaxConcurrent calls it once for each added
     * slot.
     */
    private void startNext() {
        NoOp.doNothingMore();

        if (!hasCapacity()) {
            return;
        }

        if (!hasWaiting()) {
            return;
        }

        DTaskInfo taskInfo = waiting.removeFirst();

        running.addLast(taskInfo);

        callback.changeState(taskInfo, DLState.DOWNLOADING);

        SegmentedDownloadTask runner = SegmentedDownloadTask.create(taskInfo, callback, this);
        runner.start();
        runners.put(taskInfo.getUniqueID(), runner);

    }

    private boolean hasCapacity() {
        return running.size() < maxConcurrent;
    }

    private boolean hasWaiting() {
        return waiting.size() > 0;
    }

}
