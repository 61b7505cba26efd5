/*
 * Watches one directory for .apk files that are written, moved in or opened, and looks each one up
 * as a download task. watchDirectory starts a background HandlerThread and posts an
 * ObserveStartTask, which builds the FileObserver. File events are reposted to that thread one
 * second later, so pendingPaths is only read and written on it. Each .apk path has at most one
 * TaskService.queryTask lookup in flight until its PathCallback clears it, and every result goes
 * to the constructor's callback. Deleting the watched directory restarts the watch, and release
 * quits the thread and stops watching.
 */
package com.pp.downloadx.service;

import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.engine.TaskManager2;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApkSecurityObserver {

    private HandlerThread observerThread;
    /**
     * Bound to observerThread's looper; watchDirectory rebuilds it whenever the thread has been
     * replaced.
     */
    private Handler observerHandler;
    private ApkFileObserver fileObserver;
    private String watchDir;

    /**
     * Serializes starting and stopping fileObserver between release and the ObserveStartTask
     * running on the observer thread.
     */
    private final Object lock = new Object();
    private final TaskService.TaskCallback resultCallback;
    private final TaskManager2 downloadManager;
    /**
     * Paths whose lookup is still in flight; only the keys matter and values are always null.
     */
    private Map<String, Object> pendingPaths = new HashMap<>();
    /**
     * When true, the watch mask also includes OPEN. It is read when the posted ObserveStartTask
     * runs, not when it is set.
     */
    private boolean openCheckEnabled = true;

    public ApkSecurityObserver(TaskManager2 downloadManager, TaskService.TaskCallback callback) {
        this.downloadManager = downloadManager;
        this.resultCallback = callback;
    }

    private void stopObserving() {
        synchronized (lock) {
            if (fileObserver != null) {
                try {
                    fileObserver.stopWatching();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startObserving() {
        synchronized (lock) {
            if (fileObserver != null) {
                try {
                    fileObserver.startWatching();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false only when the thread has no looper, which happens when both start attempts
     * failed. Otherwise it clears queued work and schedules a fresh observer setup.
     */
    public boolean watchDirectory(String dirPath) {
        // Stored first so event tasks can build full file paths and restart the watch after the
        // directory is deleted.
        watchDir = dirPath;
        if (observerThread == null) {
            observerThread = new HandlerThread("ApkObserver", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                observerThread.start();
            } catch (OutOfMemoryError e) {
                CustomizerHolder.impl().errorMonitorCustomizer().onOutOfMemory();
                e.printStackTrace();
            }
        }
        // Replaces a thread that has died or never started; a thread whose first start threw
        // OutOfMemoryError gets one more attempt here.
        if (!observerThread.isAlive()) {
            observerThread = new HandlerThread("ApkObserver2", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                observerThread.start();
            } catch (OutOfMemoryError e) {
                CustomizerHolder.impl().errorMonitorCustomizer().onOutOfMemory();
                e.printStackTrace();
            }
        }
        // The handler is reused only while it still points at the current thread's looper.
        if (observerHandler == null || observerHandler.getLooper() != observerThread.getLooper()) {
            Looper looper = observerThread.getLooper();
            // HandlerThread.getLooper returns null when the thread is not alive, so there is
            // nothing to post to.
            if (looper == null) {
                return false;
            }
            observerHandler = new Handler(looper);
        }
        // Drops setup and delayed event tasks left over from an earlier directory before the new
        // setup is queued.
        observerHandler.removeCallbacksAndMessages(null);
        observerHandler.post(new ObserveStartTask(dirPath));
        return true;
    }

    public void setOpenCheckEnabled(boolean enabled) {
        openCheckEnabled = enabled;
    }

    public void release() {
        try {
            if (observerHandler != null) {
                observerHandler.removeCallbacksAndMessages(null);
            }
            if (observerThread != null) {
                // quitSafely exists only from API 18. Older platforms fall back to quit, which
                // discards pending messages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    observerThread.quitSafely();
                } else {
                    observerThread.quit();
                }
                observerThread = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs after the thread is gone, so watching stops even if no further setup or event task
        // ever runs.
        stopObserving();
    }

    /**
     * Runs on the observer thread and replaces any existing FileObserver for the directory.
     */
    private class ObserveStartTask implements Runnable {

        private final String dirPath;

        public ObserveStartTask(String path) {
            dirPath = path;
        }

        @Override
        public void run() {
            if (fileObserver != null) {
                stopObserving();
            }
            // Appending the separator makes the watched directory the parent of the path passed to
            // ensureParentDir.
            File file = new File(dirPath + File.separator);
            if (!file.exists()) {
                FileUtils.ensureParentDir(dirPath + File.separator);
            }
            // CLOSE_WRITE and MOVED_TO catch files finished in place or moved in. DELETE_SELF lets
            // the watch restart after the directory itself is removed.
            int mask = FileObserver.CLOSE_WRITE;
            mask |= FileObserver.MOVED_TO;
            mask |= FileObserver.DELETE_SELF;
            if (openCheckEnabled) {
                mask |= FileObserver.OPEN;
            }
            fileObserver = new ApkFileObserver(dirPath + File.separator, mask);
            startObserving();
        }

    }

    private class ApkFileObserver extends FileObserver {

        public ApkFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            // Strips bits outside ALL_EVENTS so ObserverEventTask can compare the event with
            // single constants.
            event &= FileObserver.ALL_EVENTS;
            // FileObserver calls onEvent on its own thread. Reposting moves the handling onto the
            // observer thread, one second later.
            observerHandler.postDelayed(new ObserverEventTask(event, path), 1000);
        }

    }

    private class ObserverEventTask implements Runnable {

        private final int eventMask;
        private final String fileName;

        public ObserverEventTask(int event, String path) {
            eventMask = event;
            fileName = path;
        }

        @Override
        public void run() {
            // A null name means the event concerns the watched directory itself, which is where
            // DELETE_SELF is handled.
            if (fileName != null) {
                // A mask holding two events fails these equality checks. Example: a finished write
                // of a.apk gives watchDir/a.apk as the path to look up.
                if ((eventMask == FileObserver.MOVED_TO || eventMask == FileObserver.CLOSE_WRITE || eventMask == FileObserver.OPEN) && fileName.endsWith(".apk")) {
                    String path = watchDir + File.separator + fileName;
                    // A path that is already being looked up is skipped until its PathCallback
                    // removes it, so repeated OPEN or CLOSE_WRITE events cause a single lookup.
                    if (pendingPaths.containsKey(path)) {
                        return;
                    }
                    pendingPaths.put(path, null);
                    TaskService.queryTask(downloadManager, new PathCallback(path), path);
                }
            } else if (eventMask == FileObserver.DELETE_SELF) {
                /*
                 * 监听目录自身被删除后 FileObserver 失效，所以在此重新启动监听功能
                 */
                observerHandler.removeCallbacksAndMessages(null);
                observerHandler.post(new ObserveStartTask(watchDir));
            }
        }

    }

    /**
     * Clears the path on the observer thread to keep pendingPaths single-threaded, then forwards
     * the result on the calling thread.
     */
    public class PathCallback implements TaskService.TaskCallback {

        private final String path;

        public PathCallback(String path) {
            this.path = path;
        }

        @Override
        public void onTaskResult(boolean success, DTaskInfo taskInfo) {
            observerHandler.post(new Runnable() {
                @Override
                public void run() {
                    pendingPaths.remove(path);
                }
            });
            // Forwarded at once, possibly before the posted removal has run.
            resultCallback.onTaskResult(success, taskInfo);
        }

    }

}
