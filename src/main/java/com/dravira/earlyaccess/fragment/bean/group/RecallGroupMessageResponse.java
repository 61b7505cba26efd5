/*
 * Gson-mapped recall response carrying one boolean from the "result" key, printed alone by
 * toString.
 */
package com.dravira.earlyaccess.fragment.bean.group;

import com.google.gson.annotations.SerializedName;

public class RecallGroupMessageResponse {

    @SerializedName("result")
    public boolean result;

    @Override
    public String toString() {
        return "RecallGroupMessageResponse{" +
                "result=" + result +
                '}';
    }
}
