package com.dravira.earlyaccess.module.category.data;

import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.module.category.CategoryViewTypes;

/**
 * One row of a category list. itemType (a CategoryViewTypes value) says what data holds: an
 * AppBean, a CategoryCard or a CategoryOrder.
 */
public class CategoryItem {

    /** Id of the category the row belongs to. */
    public final long itemId;
    public final int itemType;
    public final Object data;
    /** Set once the row's page view has been reported. */
    public boolean checked;

    private CategoryItem(long itemId, int itemType, Object data) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.data = data;
    }

    public CategoryItem(long categoryId, AppBean app) {
        this(categoryId, CategoryViewTypes.TYPE_APP, app);
    }

    public CategoryItem(long categoryId, CategoryCard card) {
        this(categoryId, CategoryViewTypes.TYPE_BANNER, card);
    }

    public CategoryItem(long categoryId, int orderType) {
        this(categoryId, CategoryViewTypes.TYPE_ORDER, new CategoryOrder(orderType));
    }
}
