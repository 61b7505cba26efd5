package com.dravira.earlyaccess.detail.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 1x6群组，或1x9群组
 */
public class ItemGroup {
    /**
     * 卡片样式，6，9
     */
    @SerializedName("type")
    public int type;

    /**
     * 小卡片条目
     */
    @SerializedName("items")
    public List<GroupItem> items;
}
