/*
 * Welfare record read by Gson in which every field except the int type is a String, so the ids and
 * the start and end times stay unparsed.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class WelfareInfo {

    @Override
    public String toString() {
        // Quotes welfareId, gameId and both times because they are strings; only type prints bare.
        return "WelfareInfo{" +
                "welfareId='" + welfareId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", type=" + type +
                ", code='" + code + '\'' +
                '}';
    }

    @SerializedName("welfareId")
    public String welfareId;
    @SerializedName("gameId")
    public String gameId;
    @SerializedName("name")
    public String name;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("type")
    public int type;
    @SerializedName("code")
    public String code;
}
