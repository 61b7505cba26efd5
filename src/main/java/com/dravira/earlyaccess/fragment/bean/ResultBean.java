/*
 * Gson wrapper for a boolean "result"; a missing key leaves it false.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class ResultBean {
    @SerializedName("result")
    public boolean result;
}
