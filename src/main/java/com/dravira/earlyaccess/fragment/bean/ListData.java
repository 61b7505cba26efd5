package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of items plus the offset to request next.
 */
public class ListData<T> {
    /**
     * Gson keeps this value when nextOffset is absent, since it builds ListData through the
     * implicit no-arg constructor.
     */
    public static final int DEFAULT_NEXT_OFFSET = -2;
    @SerializedName("content")
    public List<T> content;

    @SerializedName("nextOffset")
    public int nextOffset = DEFAULT_NEXT_OFFSET;

    // True when the server named a next offset; -1 (last page) and the unset default end the list.
    public boolean hasMore() {
        return nextOffset > 0;
    }

    @SerializedName("spacePos")
    public String spacePos;

    @SerializedName("title")
    public String title;

    @SerializedName("serverTime")
    public long serverTime;

    @Override
    public String toString() {
        // title and serverTime are left out of the string.
        return "ListData{" +
                "content=" + content +
                ", nextOffset=" + nextOffset +
                ", spacePos='" + spacePos + '\'' +
                '}';
    }
}
