/*
 * Represents a list-style home card with a name, a section id and a CardData<T>. Through
 * MultiItemEntity it reports the card's recommendType as its item type, so a multi-type adapter
 * can choose a layout for each card.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 列表式卡片
 *
 */
public class ListContentCardBean<T> extends BaseResBean implements MultiItemEntity {

    private static final long serialVersionUID = -2758705004274524529L;

    /**
     * the type name
     */
    @SerializedName("name")
    public String name;
    /**
     *The section id
     */
    @SerializedName("id")
    public int id;
    /**
     *the section data
     */
    @SerializedName("cardData")
    public CardData<T> cardData;

    /**
     * cardData must be set before this is called, since it is dereferenced without a check; a card
     * whose data lacked recommendType reports type 0.
     */
    @Override
    public int getItemType() {
        return cardData.recommendType;
    }

    @Override
    public String toString() {
        return "ListContentCardBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", cardData=" + cardData +
                '}';
    }
}
