/*
 * Annotation type that only holds two integer message type codes, 1 and 2.
 */
package com.dravira.earlyaccess.chat.bean.message;

/**
 * 消息类型
 */
public @interface MessageType {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
}
