/*
 * Pairs a section id with its HomeTabData, both parsed from the annotated JSON keys; the type
 * argument T is passed to HomeTabData unchanged.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 列表式卡片
 *
 */
public class HomeTabContentBean<T> extends BaseResBean {

    private static final long serialVersionUID = -2758705004274524521L;
    /**
     *The section id
     */
    @SerializedName("id")
    public int id;
    /**
     *the section data
     */
    @SerializedName("cardData")
    public HomeTabData<T> cardData;

    @Override
    public String toString() {
        return "ListContentCardBean{" +
                "id=" + id +
                ", cardData=" + cardData +
                '}';
    }
}
