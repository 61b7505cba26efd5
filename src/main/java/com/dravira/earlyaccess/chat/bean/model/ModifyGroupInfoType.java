package com.dravira.earlyaccess.chat.bean.model;

/**
 * What a group edit changes. getValue() is the ordinal of the IM core's
 * cn.gardero.im.group.ModifyGroupInfoType, so both enums keep the same order.
 */
public enum ModifyGroupInfoType {
    Modify_Group_Name(0),
    Modify_Group_Portrait(1),
    Modify_Group_Extra(2),
    Modify_Group_Mute(3);

    private final int value;

    ModifyGroupInfoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
