/*
 * Wraps a list of T parsed from the JSON key "items"; it is null when the key is absent.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemGroup<T> {

    @SerializedName("items")
    public List<T> items;

}
