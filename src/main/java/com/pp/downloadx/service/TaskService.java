package com.pp.downloadx.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.customizer.interfaces.IApkSecurityCustomizer;
import com.pp.downloadx.customizer.interfaces.IStatMonitorCustomizer;
import com.pp.downloadx.engine.TaskManager2;
import com.pp.downloadx.executor.TaskThreadPool;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.IFinderMatch;
import com.pp.downloadx.util.FileUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Security check of downloaded install files: the file of a finished apk task must still have the
 * size and MD5 the task was created with. The check runs on the task pool and answers through
 * TaskCallback; its type (0 at service start, 1 for a file the observer saw) goes to the stats.
 */
public final class TaskService {

    public interface TaskCallback {
        /**
         * passed is false when the task's file failed the check, and the caller then removes the
         * file. taskInfo is null when no task owns the path that was queried.
         */
        void onTaskResult(boolean passed, DTaskInfo taskInfo);
    }

    private TaskService() {
    }

    public static void checkTask(final DTaskInfo taskInfo, final TaskCallback callback, final int type) {
        TaskThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onTaskResult(isFileIntact(taskInfo, type), taskInfo);
            }
        });
    }

    /**
     * Finds the task that owns the file at path, by the id the customizer reads from the path or
     * else by the task's apk path, and checks it.
     */
    public static void queryTask(TaskManager2 manager, TaskCallback callback, String path) {
        IApkSecurityCustomizer security = CustomizerHolder.impl().apkSecurityCustomizer();
        DTaskInfo taskInfo = manager.getTask(security.parseTaskUniqueIdFromPath(path));
        if (taskInfo == null) {
            for (DTaskInfo candidate : manager.queryTasks(new IFinderMatch.WholeMatch<DTaskInfo>())) {
                if (path.equals(security.realLocalApkPath(candidate))) {
                    taskInfo = candidate;
                    break;
                }
            }
        }
        if (taskInfo == null) {
            callback.onTaskResult(true, null);
            return;
        }
        checkTask(taskInfo, callback, 1);
    }

    /**
     * Only finished apk tasks with security on and a file present are checked. A size mismatch
     * is reported as 1, an MD5 mismatch as 0.
     */
    private static boolean isFileIntact(DTaskInfo taskInfo, int type) {
        IApkSecurityCustomizer security = CustomizerHolder.impl().apkSecurityCustomizer();
        if (!taskInfo.getDlState().completed() || !security.isDefaultApkSecurity(taskInfo)
                || !security.checkIsApkTask(taskInfo)) {
            return true;
        }
        String path = security.realLocalApkPath(taskInfo);
        if (!FileUtils.exists3(path)) {
            return true;
        }

        IStatMonitorCustomizer stat = CustomizerHolder.impl().statMonitorCustomizer();
        if (taskInfo.getCheckSize() > 0 && FileUtils.getSize(path) != taskInfo.getCheckSize()) {
            stat.waSecurityCheckFail(1, type, taskInfo);
            return false;
        }
        if (TextUtils.isEmpty(taskInfo.getCheckMd5())) {
            return true;
        }
        long start = SystemClock.uptimeMillis();
        String md5 = fileMd5(path);
        stat.waSecurityMD5Time((int) (SystemClock.uptimeMillis() - start), taskInfo);
        // A file that can't be read is left alone.
        if (md5 == null || md5.equalsIgnoreCase(taskInfo.getCheckMd5())) {
            return true;
        }
        stat.waSecurityCheckFail(0, type, taskInfo);
        return false;
    }

    private static String fileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
