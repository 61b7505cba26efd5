package com.dravira.earlyaccess.chat.kit.conversationlist.notification;

/**
 * A status row above the conversation list (connection state, another device online ...). There
 * is at most one notification of each kind, so two notifications are equal when their classes
 * are.
 */
public abstract class Notification {

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass());
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
