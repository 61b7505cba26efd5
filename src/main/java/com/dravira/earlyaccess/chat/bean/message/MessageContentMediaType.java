package com.dravira.earlyaccess.chat.bean.message;

/**
 * Kind of file a media message carries.
 */
public enum MessageContentMediaType {
    GENERAL(0),
    IMAGE(1),
    VOICE(2),
    VIDEO(3),
    FILE(4);

    private final int value;

    MessageContentMediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageContentMediaType mediaType(int value) {
        for (MessageContentMediaType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return GENERAL;
    }
}
