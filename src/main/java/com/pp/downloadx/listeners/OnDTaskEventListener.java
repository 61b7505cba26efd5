/*
 * Generic event callback carrying an integer event ID and an untyped parameter.
 */
package com.pp.downloadx.listeners;

public interface OnDTaskEventListener {

    void onEventDispatched(int id, Object param);

}
