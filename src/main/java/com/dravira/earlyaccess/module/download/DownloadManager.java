/*
 * Single entry point the app uses to create, start, stop, restart, list and delete downloads, each
 * delegating to the FlyStream singleton. init builds FlyStream's customizer set from this
 * package's classes. The lazily created manager then calls fetch_2 and registers
 * OpenFileOnCompleteListener for all tasks through a WholeMatch finder. Starting a download first
 * checks the URL and the network, and game tasks off WiFi go through a confirmation dialog before
 * the task is created or started. Creating, starting and restarting tasks each run inside a
 * storage permission request.
 */
package com.dravira.earlyaccess.module.download;

import android.app.Dialog;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.tracking.events.DownloadTracker;
import com.dravira.earlyaccess.util.NetworkUtils;
import com.dravira.earlyaccess.util.PermissionUtils;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;
import com.pp.downloadx.FlyStream;
import com.pp.downloadx.callbacks.FetchCallback;
import com.pp.downloadx.customizer.CustomizerMaker;
import com.pp.downloadx.interfaces.IFinderMatch;

import java.util.List;

public class DownloadManager {
    /**
     * volatile makes the fully built instance visible to other threads that pass the
     * unsynchronized first null check in getInstance.
     */
    private static volatile DownloadManager instance;
    private DownloadManager() {
        FlyStream.getInstance().fetch_2();
        // The constructor is private and only reached through getInstance, so the completion
        // listener is registered once for the singleton.
        addTaskInfoListener(new IFinderMatch.WholeMatch(), new OpenFileOnCompleteListener());
    }

    public static void init() {
        // Hands the application and the five customizers of this package to FlyStream.init as one
        // built set.
        FlyStream.init(TalkApp.getInstance(), CustomizerMaker.create()
                .setTaskInfoCustomizer(new NBTaskInfoCustomizer())
                .setDownloadCustomizer(new DownloadCustomizer())
                .setConnectCustomizer(new ConnectCustomizer())
                .setStatMonitorCustomizer(new StatMonitorCustomizer())
                .setHttpDnsCustomizer(new NBHttpDnsCustomizer())
                .build());
    }

    public static DownloadManager getInstance() {
        if (null == instance) {
            // Double-checked locking: the second null check inside the lock stops two threads that
            // both saw null from building two managers and registering the listener twice.
            synchronized(DownloadManager.class) {
                if (null == instance) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private void createTask(final NBTaskInfo info) {
        // create_2 runs from the permission callback, and the lambda does not inspect the
        // permission argument it receives.
        PermissionUtils.requestStoragePermission(permission -> FlyStream.getInstance().create_2(info));
    }

    private void startTaskById(final String id) {
        PermissionUtils.requestStoragePermission(permission -> FlyStream.getInstance().start_2(id));
    }

    public void startDownload(final NBTaskInfo info) {
        // A null task or an empty origin URL shows a toast and returns, so nothing is created.
        if (info == null || TextUtils.isEmpty(info.getOriginUrl())) {
            ToastUtils.showShort("下载链接不存在");
            return;
        }
        // This toast only informs the user. Execution goes on to the WiFi check and task creation.
        if (!NetworkUtils.isNetworkConnected(TalkApp.getContext())) {
            ToastUtils.showShort("无可用网络连接，请检查你的网络环境");
        }
        BaseActivity activity = TalkApp.getInstance().getCurrTopActivity();
        // The data-usage dialog appears only when all three conditions hold: a game task, no WiFi
        // and a top activity. For example, a game task on mobile data with no activity in front
        // skips the dialog and is created at once.
        if (info.isGameTask() && !NetworkUtils.isWifiConnected(TalkApp.getContext()) && activity != null) {
            DownloadTracker.logMobileNetworkNoticePageview();
            CommonDialogs.showInteractiveDialogWithDefaults(activity, "流量下载提醒",
                    "当前处于非WiFi环境，继续下载将消耗流量，是否继续？", "继续下载", "取消", new DialogListenerAdapter() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                            DownloadTracker.logMobileNetworkNoticeClick("cancel");
                        }

                        @Override
                        public void onOkClick(Dialog dialog) {
                            // Each button dismisses the dialog and logs its choice, and only
                            // continue goes on to create the task.
                            dialog.dismiss();
                            createTask(info);
                            DownloadTracker.logMobileNetworkNoticeClick("continue");
                        }
                    });
        } else {
            createTask(info);
        }
    }

    /**
     * Follows the same flow as startDownload but has no URL check. It starts an existing task by
     * getUniqueID instead of creating one from info.
     */
    public void startDownloadWithDataCheck(final NBTaskInfo info) {
        if (!NetworkUtils.isNetworkConnected(TalkApp.getContext())) {
            ToastUtils.showShort("无可用网络连接，请检查你的网络环境");
        }
        BaseActivity activity = TalkApp.getInstance().getCurrTopActivity();
        if (info.isGameTask() && !NetworkUtils.isWifiConnected(TalkApp.getContext()) && activity != null) {
            DownloadTracker.logMobileNetworkNoticePageview();
            CommonDialogs.showInteractiveDialogWithDefaults(activity, "流量下载提醒",
                    "当前处于非WiFi环境，继续下载将消耗流量，是否继续？", "继续下载", "取消", new DialogListenerAdapter() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                            DownloadTracker.logMobileNetworkNoticeClick("cancel");
                        }

                        @Override
                        public void onOkClick(Dialog dialog) {
                            dialog.dismiss();
                            startTaskById(info.getUniqueID());
                            DownloadTracker.logMobileNetworkNoticeClick("continue");
                        }
                    });
        } else {
            startTaskById(info.getUniqueID());
        }
    }

    public void stopTask(final String id) {
        // Stopping needs no storage permission request, unlike create, start and restart.
        FlyStream.getInstance().stop_2(id);
    }

    public void restartTask(final String id) {
        PermissionUtils.requestStoragePermission(permission -> FlyStream.getInstance().restart_2(id));
    }

    public void fetchTaskInfos(final IFinderMatch<NBTaskInfo> finder, final FetchCallback<NBTaskInfo> callback) {
        FlyStream.getInstance().fetchDTaskInfos(finder, callback);
    }

    public void deleteTasks(final List<NBTaskInfo> infos, final boolean needDeleteFile) {
        FlyStream.getInstance().deleteBatch_2(infos, needDeleteFile);
    }

    public void addTaskInfoListener(final IFinderMatch<NBTaskInfo> finder, final TaskEventAdapter listener) {
        FlyStream.getInstance().addDTaskInfoListener_2(finder, listener);
    }

    public void removeTaskInfoListener(final IFinderMatch<NBTaskInfo> finder, final TaskEventAdapter listener) {
        FlyStream.getInstance().delDTaskInfoListener_2(finder, listener);
    }

    /**
     * Deque listeners are kept apart from task info listeners and are added and removed through
     * their own library calls.
     */
    public void addTaskDequeListener(final IFinderMatch<NBTaskInfo> finder, final TaskEventAdapter listener) {
        FlyStream.getInstance().addDTaskDequeListener_2(finder, listener);
    }

    public void removeTaskDequeListener(final IFinderMatch<NBTaskInfo> finder, final TaskEventAdapter listener) {
        FlyStream.getInstance().delDTaskDequeListener_2(finder, listener);
    }
}
