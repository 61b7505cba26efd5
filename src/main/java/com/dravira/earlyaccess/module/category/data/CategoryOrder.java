package com.dravira.earlyaccess.module.category.data;

/**
 * State of the sort row: one of OrderType's values.
 */
public class CategoryOrder {

    public int orderType;

    public CategoryOrder(int orderType) {
        this.orderType = orderType;
    }
}
