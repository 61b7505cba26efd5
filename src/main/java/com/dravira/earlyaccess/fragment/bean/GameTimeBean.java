/*
 * Gson-mapped per-game entry of id, name, icon and a play-time value that is kept as a string and
 * not parsed here.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class GameTimeBean {
    @SerializedName("gameId")
    public int gameId;

    @SerializedName("gameName")
    public String gameName;

    @SerializedName("gameIcon")
    public String gameIcon;

    @SerializedName("gameTime")
    public String gameTime;

}
