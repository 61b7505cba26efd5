/*
 * Single-method callback receiving a boolean success flag for a dispatched record.
 */
package com.dravira.earlyaccess.core.stat;

public interface ResultCallback {
    void onResult(boolean success);
}
