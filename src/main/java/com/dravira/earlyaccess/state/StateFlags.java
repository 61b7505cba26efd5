/*
 * Defines three state codes and a shared lookup, filled once when the interface loads, marking
 * each of them enabled.
 */
package com.dravira.earlyaccess.state;

import android.util.SparseBooleanArray;

public interface StateFlags {

    int STATE_NONE = 0;
    int STATE_PENDING = 1;
    int STATE_DONE = 2;

    SparseBooleanArray ENABLED_STATES = new SparseBooleanArray() {{
        put(STATE_NONE, true);
        put(STATE_PENDING, true);
        put(STATE_DONE, true);
    }};
}
