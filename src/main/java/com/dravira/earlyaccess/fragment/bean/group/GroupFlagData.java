/*
 * Holds one boolean flag, set through the constructor.
 */
package com.dravira.earlyaccess.fragment.bean.group;

public class GroupFlagData {
    public boolean flag;

    public GroupFlagData(boolean flag) {
        this.flag = flag;
    }
}
