/*
 * Gson-mapped section header with a title, subtitle, description, an int height, an int
 * corner-mark value and a "more" JumpLink.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class SectionHeaderBean
{
    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("height")
    public int height;

    @SerializedName("showCornerMark")
    public int showCornerMark;

    @SerializedName("moreLink")
    public JumpLink moreLink;

    @SerializedName("desc")
    public String desc;

}
