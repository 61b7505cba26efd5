package com.dravira.earlyaccess.chat.kit.conversationlist.notification;

/**
 * Tells that the IM connection is not working, with the state text to show ("连接中..." ...).
 */
public class ConnectionStatusNotification extends Notification {
    private final String status;

    public ConnectionStatusNotification(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
