package com.dravira.earlyaccess.module.category.data;

import com.google.gson.annotations.SerializedName;

/**
 * One item of an ops group that holds a category card.
 */
public class CategoryCardWrapper {

    @SerializedName("cardData")
    public CategoryCard cardData;
}
