/*
 * Integer codes for a message kind: 0 for none, 1 for text, 2 for media.
 */
package com.dravira.earlyaccess.chat.bean.message;

/**
 * 消息的类型
 */
public interface MessageKind {
    int KIND_NONE = 0;
    int KIND_TEXT = 1;
    int KIND_MEDIA = 2;
}
