/*
 * Declares the two int values used for list ordering.
 */
package cn.gardero.im.core.entity;

/**
 * 列表排序方式取值
 */
public @interface ListOrder {
    int ORDER_0 = 0;
    int ORDER_1 = 1;
}
