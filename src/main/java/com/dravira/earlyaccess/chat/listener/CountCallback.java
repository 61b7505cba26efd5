/*
 * Callback that delivers a single integer count result.
 */
package com.dravira.earlyaccess.chat.listener;

public interface CountCallback {
    void onCount(int count);
}
