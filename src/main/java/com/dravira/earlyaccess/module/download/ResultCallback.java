/*
 * Single-method callback that hands one result of type T back to its caller.
 */
package com.dravira.earlyaccess.module.download;

public interface ResultCallback<T> {
    void onResult(T t);
}
