/*
 * Groups a card's CardContentBean<T> items with a recommendType and a section header style.
 * ListContentCardBean returns recommendType as its list item type.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardData<T> extends BaseResBean {

    private static final long serialVersionUID = 6755724359094154747L;

    @SerializedName("content")
    public List<CardContentBean<T>> content;

    /**
     * Stays 0 when the JSON lacks the key.
     */
    @SerializedName("recommendType")
    public int recommendType;

    @SerializedName("style")
    public SectionHeaderBean style;

    @Override
    public String toString() {
        return "CardData{" +
                ", content=" + content +
                ", recommendType=" + recommendType +
                ", style=" + style +
                '}';
    }
}
