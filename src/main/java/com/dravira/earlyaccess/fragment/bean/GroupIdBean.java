/*
 * Gson wrapper for a single long read from the "groupId" key.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class GroupIdBean {
    @SerializedName("groupId")
    public long groupId;
}
