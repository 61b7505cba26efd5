/*
 * Callback that receives the list of task infos once they are fetched.
 */
package com.pp.downloadx.callbacks;

import com.pp.downloadx.interfaces.IDTaskInfo;

import java.util.List;

public interface FetchCallback<T extends IDTaskInfo>{

    void onDTaskInfosFetched(final List<T> tasks);
}
