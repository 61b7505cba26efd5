/*
 * Listens for task state changes and, when a game or self-update task completes, opens its
 * downloaded local file through FileUtils.openFile.
 */
package com.dravira.earlyaccess.module.download;

import com.dravira.earlyaccess.TalkApp;

public class OpenFileOnCompleteListener extends TaskEventAdapter{
    @Override
    public void onDTaskStateChanged(NBTaskInfo task) {
        if (task.getDlState().completed() && (task.isGameTask() || task.isSelfUpdateTask())) {
            FileUtils.openFile(TalkApp.getContext(), task.getLocalPath());
        }
    }
}
