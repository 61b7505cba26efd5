package com.dravira.earlyaccess.chat.bean.message.core;

/**
 * Delivery state of a message. Parcels store the ordinal, so keep the order.
 */
public enum MessageStatus {
    Sending(0),
    Sent(1),
    Send_Failure(2),
    Mentioned(3),
    AllMentioned(4),
    Unread(5),
    Readed(6),
    Played(7);

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static MessageStatus status(int value) {
        for (MessageStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        throw new IllegalArgumentException("message status " + value + " is invalid");
    }
}
