/*
 * Listens for system package broadcasts and keeps download tasks and subscribers in step with
 * them. An install or replace looks up the download task whose package name matches the broadcast
 * and deletes that task's local file. An install or a removal also posts an event with no data on
 * the default EventBus.
 */
package com.dravira.earlyaccess.module.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravira.earlyaccess.module.videobox.util.FileUtils;
import com.dravira.earlyaccess.util.ListUtils;

import org.greenrobot.eventbus.EventBus;

public class AppInstallReceiver extends BroadcastReceiver {

    /**
     * Removes the local file of the first download task matching the installed package.
     */
    private void refreshTaskForPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // The filter keeps tasks whose package name equals the broadcast's. Only the first
            // match in the result list has its file deleted, and an empty result deletes nothing.
            DownloadManager.getInstance().fetchTaskInfos(taskInfo -> packageName.equals(taskInfo.getPackageName()), dTaskInfos -> {
                if(ListUtils.isNotEmpty(dTaskInfos)) {
                    FileUtils.deleteRecursively(dTaskInfos.get(0).getLocalPath());
                }
            });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // For package broadcasts the data is a "package:" URI, so its scheme-specific part is
            // the bare package name.
            refreshTaskForPackage(intent.getData().getSchemeSpecificPart());
            EventBus.getDefault().post(new PackageAddedEvent());
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // A removal posts its event but does not look up or delete any task file.
            EventBus.getDefault().post(new PackageRemovedEvent());
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            // A replace cleans up the downloaded file the same way an install does, but posts no
            // event.
            refreshTaskForPackage(intent.getData().getSchemeSpecificPart());
        }
    }
}
