/*
 * Gson-mapped join outcome holding one boolean result, which toString prints as
 * JoinGroupData{result=...}.
 */
package com.dravira.earlyaccess.fragment.bean.group;

import com.google.gson.annotations.SerializedName;

public class JoinGroupData {

    @SerializedName("result")
    public boolean result;

    @Override
    public String toString() {
        return "JoinGroupData{" +
                "result=" + result +
                '}';
    }
}
