/*
 * Wraps an int group state, with two named constant values, 0 and 3, for comparison.
 */
package com.dravira.earlyaccess.fragment.bean.group;

public class GroupState {
    public static final int STATE_INITIAL = 0;
    public static final int STATE_CLOSED = 3;

    public int state;

    public GroupState(int state) {
        this.state = state;
    }
}
