/*
 * Declares the int message states; no constant has the value 3.
 */
package cn.gardero.im.core.entity;

/**
 * 消息状态取值
 */
public @interface MessageState {
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 4;
    int STATE_4 = 5;
    int STATE_5 = 6;
    int STATE_6 = 7;
    int STATE_7 = 8;
}
