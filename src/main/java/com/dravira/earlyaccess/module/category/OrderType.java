package com.dravira.earlyaccess.module.category;

/**
 * Sort orders that OrderItemProvider toggles and publishes as the page index.
 */
public interface OrderType {

    int ORDER_LATEST = 0;
    int ORDER_HOT = 1;

}
