/*
 * Callback with paired onStart and onStop signals.
 */
package com.dravira.earlyaccess.chat.listener;

public interface StateCallback {
    void onStart();
    void onStop();
}
