/*
 * Gson wrapper that reads JSON "result" as a long id; a missing key gives 0.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class ResultIdBean {
    @SerializedName("result")
    public long resultId;
}
