/*
 * Holds a game's chat group summary: group id, name, member count and member limit. Gson parses it
 * and AppBean.getOrderInfo returns it. The fields are private, with getters and with setters that
 * store values without checks, so nothing keeps memberCount within memberLimit.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 订阅游戏的信息
 */
public class OrderInfo {

    @SerializedName("groupId")
    private long groupId;

    @SerializedName("groupName")
    private String groupName;

    @SerializedName("memberCount")
    private int memberCount;

    /**
     * Defaults to 0 when the key is missing, which would read as a zero limit.
     */
    @SerializedName("memberLimit")
    private int memberLimit;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    /**
     * Prints all four fields, with groupName quoted.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", memberCount=" + memberCount +
                ", memberLimit=" + memberLimit +
                '}';
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
