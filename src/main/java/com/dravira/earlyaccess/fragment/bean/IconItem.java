/*
 * Gson-mapped icon entry: JSON "icon", "name" and "type" fill iconUrl, itemName and itemType.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class IconItem {
    @SerializedName("icon")
    public String iconUrl;

    @SerializedName("name")
    public String itemName;

    @SerializedName("type")
    public int itemType;
}
