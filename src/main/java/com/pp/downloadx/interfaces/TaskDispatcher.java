/*
 * Contract for dispatching task info, code changes together with the previous code, and posted
 * runnables.
 */
package com.pp.downloadx.interfaces;

import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.tags.DLCode;

public interface TaskDispatcher {

    void dispatchInfo(DTaskInfo dTaskInfo);

    void dispatchCode(DTaskInfo dTaskInfo, DLCode lastDlCode);

    void postRunnable(Runnable runnable);

}
