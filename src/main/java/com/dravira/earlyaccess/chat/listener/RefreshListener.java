/*
 * Listener with a single no-argument onRefresh signal.
 */
package com.dravira.earlyaccess.chat.listener;

public interface RefreshListener {
    void onRefresh();
}
