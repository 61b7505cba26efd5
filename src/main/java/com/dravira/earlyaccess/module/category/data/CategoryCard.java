package com.dravira.earlyaccess.module.category.data;

import com.google.gson.annotations.SerializedName;

/**
 * A banner card shown at the top of a category list.
 */
public class CategoryCard {

    @SerializedName("cardId")
    public long cardId;

    @SerializedName("style")
    public CategoryBanner style;
}
