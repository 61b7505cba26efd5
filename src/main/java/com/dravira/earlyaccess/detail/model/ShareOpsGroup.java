package com.dravira.earlyaccess.detail.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分享运营位条目组
 */
public class ShareOpsGroup {
    /**
     * 卡片样式
     */
    @SerializedName("type")
    public int type;

    /**
     * 条目
     */
    @SerializedName("items")
    public List<ShareOpsItem> items;
}
