/*
 * Extends the success-only result callback with a failure hook that takes a BaseException.
 */
package com.dravira.earlyaccess.net;

public interface ErrorCallback<T> extends ResultCallback<T> {
    void onFailure(BaseException e);
}
