/*
 * Gson-mapped game summary: JSON "id" and "name" fill gameId and gameName, alongside an icon,
 * developer text and three URLs for bugs, advice and comments.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class GameInfoBean {
    @SerializedName("id")
    public long gameId;
    @SerializedName("name")
    public String gameName;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("developerWords")
    public String developerWords;
    @SerializedName("bugUrl")
    public String bugUrl;
    @SerializedName("adviceUrl")
    public String adviceUrl;
    @SerializedName("commentUrl")
    public String commentUrl;

    @Override
    public String toString() {
        // Prints only the id, name, icon and developer words; the three URLs are left out.
        return "GameInfoBean{" +
                "id=" + gameId +
                ", name='" + gameName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", developerWords='" + developerWords + '\'' +
                '}';
    }
}
