package com.dravira.earlyaccess.module.category;

/**
 * Row type codes. Each provider returns one, and CategoryItem.itemType selects it.
 */
public interface CategoryViewTypes {

    int TYPE_BANNER = 101;
    int TYPE_ORDER = 102;
    int TYPE_APP = 103;

}
