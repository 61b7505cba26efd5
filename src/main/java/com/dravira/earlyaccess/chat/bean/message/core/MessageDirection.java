/*
 * Maps a message's direction to and from an int code, with Send as 0 and Receive as 1.
 */
package com.dravira.earlyaccess.chat.bean.message.core;

public enum MessageDirection {
    Send(0),
    Receive(1);
    private int value;
    MessageDirection(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Does the reverse of value(): 0 gives Send and 1 gives Receive. Any other code, such as 2 or
     * -1, throws IllegalArgumentException.
     */
    public static MessageDirection direction(int direction) {
        switch (direction) {
            case 0:
                return Send;
            case 1:
                return Receive;
        }

        throw new IllegalArgumentException("direction " + direction + " is invalid");
    }
}
