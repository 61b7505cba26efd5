/*
 * One small card inside an ItemGroup, filled by Gson from the JSON keys named in its annotations.
 * All fields are public and may be null or 0 when a key is missing.
 */
package com.dravira.earlyaccess.detail.model;

import com.google.gson.annotations.SerializedName;

/**
 * item group 中的一个item，请参考
 * {@link ItemGroup#type}
 * 小卡片
 */
public class GroupItem {
    /**
     * These two constants hold the two ItemGroup.type values, 6 and 9, that select the card style.
     */
    public static final int TYPE_SIX = 6;
    public static final int TYPE_NINE = 9;

    /**
     * link url
     */
    @SerializedName("linkUrl")
    public String linkUrl;

    /**
     * 连接类型
     */
    @SerializedName("linkType")
    public int linkType;

    /**
     * icon地址
     */
    @SerializedName("iconUrl")
    public String iconUrl;

    /**
     * 卡片title
     */
    @SerializedName("title")
    public String title;
    /**
     * 卡片文字
     */
    @SerializedName("content")
    public String content;

    @SerializedName("name")
    public String name;

    @SerializedName("bibiJumpLink")
    public String bibiJumpLink;

    /**
     * wap 连接
     */
    @SerializedName("wapUrl")
    public String wapUrl;
}
