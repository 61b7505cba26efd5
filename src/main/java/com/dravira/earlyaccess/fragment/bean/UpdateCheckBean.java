/*
 * Update-check result: an int need-update value from "isNeedUpdate" and a SelfUpdateBean from
 * "app".
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class UpdateCheckBean {

    @Override
    public String toString() {
        return "CheckUpData{" +
                "app=" + appInfo +
                "isNeedUpdate=" + needUpdate +
                '}';
    }

    /**
     * An int, not a boolean; it is zero when the key is absent.
     */
    @SerializedName("isNeedUpdate")
    public int needUpdate;
    @SerializedName("app")
    public SelfUpdateBean appInfo;
}
