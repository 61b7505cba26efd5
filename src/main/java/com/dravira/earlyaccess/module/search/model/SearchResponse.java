/*
 * A page of AppItem results plus an optional notice banner; ResultMapper puts that banner first in
 * the list.
 */
package com.dravira.earlyaccess.module.search.model;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.fragment.bean.ListData;

public class SearchResponse extends ListData<AppItem> {
    /**
     * 搜索获取到的公告
     */
    @SerializedName("notice")
    public BannerItem notice;
}
