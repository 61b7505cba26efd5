package cn.gardero.im.core.entity;

/**
 * 会话类型: 1 single chat, 2 group chat, 3 system conversation; 0 means none.
 */
public @interface ChatType {
}
