package com.dravira.earlyaccess.module.category.data;

import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.google.gson.annotations.SerializedName;

/**
 * Style of a category's banner card: its picture and where a tap leads.
 */
public class CategoryBanner {

    @SerializedName("bannerImage")
    public String bannerImage;

    @SerializedName("jumpLink")
    public JumpLink jumpLink;
}
