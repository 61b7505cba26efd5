/*
 * Integer constants for a record's delivery state: pending, sending and sent.
 */
package com.dravira.earlyaccess.core.stat;

public interface StatState {
    int STATE_PENDING = 0;
    int STATE_SENDING = 1;
    int STATE_SENT = 2;
}
