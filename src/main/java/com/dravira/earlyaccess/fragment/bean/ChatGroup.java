/*
 * Read-only group identity parsed by Gson: the JSON keys "id" and "name" fill groupId and
 * groupName, which have getters but no setters.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class ChatGroup {

    @SerializedName("id")
    private long groupId;
    @SerializedName("name")
    private String groupName;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public String toString() {
        // Prints the JSON key names, not the field names.
        return "ChatGroup{" +
                "id=" + groupId +
                ", name='" + groupName + '\'' +
                '}';
    }
}
