/*
 * One content item of a card: id, image, title, subtitle, a list of AppBean entries and a payload
 * exData of caller-chosen type T. Gson builds exData as T only when given the full parameterized
 * type, for example through a TypeToken; otherwise it is parsed as a generic map.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页卡片数据内容
 *
 */
public class CardContentBean<T> extends BaseResBean {

    private static final long serialVersionUID = -7971735165289476198L;

    @SerializedName("id")
    public int id;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("exData")
    public T exData;

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("apps")
    public List<AppBean> apps;

    /**
     * Prints id, apps, exData and imageUrl only; title and subtitle are left out.
     */
    @Override
    public String toString() {
        return "CardContentBean{" +
                "id=" + id +
                ", apps=" + apps +
                ", exData=" + exData +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
