/*
 * Declares the three int levels a list status takes.
 */
package cn.gardero.im.core.entity;

/**
 * 列表的状态级别
 */
public @interface ListStatus {

    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;

}
