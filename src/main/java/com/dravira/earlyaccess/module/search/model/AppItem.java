/*
 * One app in the search results, filled by Gson from the JSON keys id, name, iconUrl and tags. It
 * reports TYPE_APP so the adapter renders it with AppResultProvider.
 */
package com.dravira.earlyaccess.module.search.model;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.fragment.bean.AppBean;

import java.util.List;

public class AppItem extends SearchItem {
    @SerializedName("id")
    public long appId;
    @SerializedName("name")
    public String appName;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("tags")
    public List<AppBean.AppTag> tags;

    @Override
    public int getItemType() {
        return ItemType.TYPE_APP;
    }
}
