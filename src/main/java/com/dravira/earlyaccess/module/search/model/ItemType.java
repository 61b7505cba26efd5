/*
 * Integer view types that items report and providers claim, so each result row gets its layout.
 */
package com.dravira.earlyaccess.module.search.model;

public @interface ItemType {
    int TYPE_BANNER = 0;
    int TYPE_APP = 1;
}
