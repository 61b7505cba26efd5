package com.dravira.earlyaccess.module.category.data;

import com.google.gson.annotations.SerializedName;

/**
 * One category (tag) of the game library: a vertical tab with its own list.
 */
public class CategoryEntry {

    @SerializedName("gameId")
    public long gameId;

    @SerializedName("gameTitle")
    public String gameTitle;

    /** The "all games" entry has no id of its own. */
    public static boolean isEmptyId(long id) {
        return id <= 0;
    }
}
