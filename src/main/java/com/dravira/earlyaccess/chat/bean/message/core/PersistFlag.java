package com.dravira.earlyaccess.chat.bean.message.core;

/**
 * How a message content is kept: not stored, stored, or stored and counted as unread.
 */
public enum PersistFlag {
    No_Persist(0),
    Persist(1),
    Persist_And_Count(3),
    Transparent(4);

    private final int value;

    PersistFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PersistFlag flag(int value) {
        for (PersistFlag flag : values()) {
            if (flag.value == value) {
                return flag;
            }
        }
        throw new IllegalArgumentException("persist flag " + value + " is invalid");
    }
}
