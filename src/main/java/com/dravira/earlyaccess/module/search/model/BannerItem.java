/*
 * A notice banner in the search results, read by Gson from the keys id, notice, bannerUrl and
 * jumpLink. It reports TYPE_BANNER so the adapter renders it with BannerResultProvider.
 */
package com.dravira.earlyaccess.module.search.model;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.fragment.bean.JumpLink;

public class BannerItem extends SearchItem {
    @SerializedName("id")
    public long bannerId;

    @SerializedName("notice")
    public String notice;

    @SerializedName("bannerUrl")
    public String bannerUrl;

    @SerializedName("jumpLink")
    public JumpLink jumpLink;

    @Override
    public int getItemType() {
        return ItemType.TYPE_BANNER;
    }
}
