/*
 * Gson-mapped welfare record with a result flag, numeric welfare and game ids, a name, type, code
 * and description, all public and unchecked.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class WelfareBean {

    @SerializedName("result")
    public boolean result;
    /**
     * Long ids, whereas WelfareInfo reads the same keys as strings.
     */
    @SerializedName("welfareId")
    public long welfareId;
    @SerializedName("gameId")
    public long gameId;
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public int type;
    @SerializedName("code")
    public String code;
    @SerializedName("description")
    public String description;

    @Override
    public String toString() {
        // Prints every field; the string values are wrapped in quotes, while numbers and the flag
        // are not.
        return "WelfareBean{" +
                "result=" + result +
                ", welfareId=" + welfareId +
                ", gameId=" + gameId +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", code='" + code + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
