/*
 * Gson-mapped recall outcome with a single boolean read from the "result" key; toString prints
 * only that field.
 */
package com.dravira.earlyaccess.fragment.bean.group;

import com.google.gson.annotations.SerializedName;

public class RecallGroupMessageData {

    @SerializedName("result")
    public boolean result;

    @Override
    public String toString() {
        return "RecallGroupMessageData{" +
                "result=" + result +
                '}';
    }
}
