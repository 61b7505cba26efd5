/*
 * Callbacks for a task's state changes, its progress updates (speed, percent, file size, start
 * position) and any other info changes.
 */
package com.pp.downloadx.listeners;

import com.pp.downloadx.interfaces.IDTaskInfo;

public interface OnDTaskInfoListener<T extends IDTaskInfo> {

    void onDTaskStateChanged(T dInfo);

    void onProgressChanged(T dInfo, long speed, long percent, long fileSize, int startPosition);

    void onDTaskInfoChanged(T dInfo);

}
