/*
 * Supplies the card placement fields shared by the response beans that extend it, each parsed by
 * Gson as a String, and makes those beans Java-serializable.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * base response vo
 *
 */
public class BaseResBean implements Serializable {

    private static final long serialVersionUID = 6805877928365684023L;

    /**
     * Marker text for an unset index; compare it with equals, not ==, because parsed strings are
     * separate instances.
     */
    public static final String INVALID = "invalid";

    @SerializedName("cardId")
    public String cardId;

    @SerializedName("cardType")
    public String cardType;

    @SerializedName("cardGroupTitle")
    public String cardGroupTitle;

    @SerializedName("cardGroupPos")
    public String cardGroupPos;

    @SerializedName("cardPos")
    public String cardPos;

    @SerializedName("cardIdx")
    public String cardIdx;

    @SerializedName("itemPos")
    public String itemPos;

    /**
     * Starts as INVALID, and Gson keeps that value when the key is absent, because the no-argument
     * constructor runs the initializer.
     */
    @SerializedName("itemIdx")
    public String itemIdx = INVALID;

    /**
     * Has no SerializedName and starts false; it is not transient, so Java serialization keeps it,
     * but toString does not print it.
     */
    public boolean exposed = false;

    @Override
    public String toString() {
        return "BaseResBean{" +
                "cardId='" + cardId + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardGroupTitle='" + cardGroupTitle + '\'' +
                ", cardGroupPos='" + cardGroupPos + '\'' +
                ", cardPos='" + cardPos + '\'' +
                ", cardIdx='" + cardIdx + '\'' +
                ", itemPos='" + itemPos + '\'' +
                ", itemIdx='" + itemIdx + '\'' +
                '}';
    }
}
