package com.dravira.earlyaccess.net;

/**
 * The common data callback
 */
public interface ResultCallback<T> {
    /**
     * Called once for each emitted item; errors never arrive here.
     */
    void onSuccess(T t);
}
