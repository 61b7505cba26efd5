/*
 * One entry of a ShareOpsGroup, filled by Gson from the annotated JSON keys, with toString for
 * logging its content.
 */
package com.dravira.earlyaccess.detail.model;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.fragment.bean.JumpLink;

/**
 * {@link ShareOpsGroup} 中的一个条目
 */
public class ShareOpsItem {
    public static final int TYPE_NINE = 9;

    /**
     * bibi 描述字段
     */
    @SerializedName("bibiDesc")
    public String bibiDesc;

    /**
     * 标题
     */
    @SerializedName("title")
    public String title;

    /**
     * icon地址
     */
    @SerializedName("iconUrl")
    public String iconUrl;

    /**
     * 卡片主体文字
     */
    @SerializedName("mainText")
    public String mainText;

    /**
     * 卡片文字
     */
    @SerializedName("subject")
    public String subject;

    /**
     * wap地址
     */
    @SerializedName("wapUrl")
    public String wapUrl;

    @SerializedName("jumpLink")
    public JumpLink jumpLink;

    /**
     * There is no annotation here, so Gson's default naming maps this field from a JSON key
     * "extra" if one is present; toString leaves it out.
     */
    public String extra;

    @Override
    public String toString() {
        // jumpLink is printed through its own toString inside quotes; a missing link prints as
        // 'null'.
        return "ShareOpsItem{"
                + "bibiDesc='" + bibiDesc + '\''
                + ", title='" + title + '\''
                + ", iconUrl='" + iconUrl + '\''
                + ", mainText='" + mainText + '\''
                + ", subject='" + subject + '\''
                + ", wapUrl='" + wapUrl + '\''
                + ", jumpLink='" + jumpLink + '\''
                + '}';
    }
}
