/*
 * Holds one beta-test entry that Gson reads from the JSON keys named in each @SerializedName. The
 * private fields are reached through getters, and most of them also have setters. Download and
 * member counts and limits sit next to start and end times held as longs, plus an int confirmation
 * value and a free-text fuzzy time. The only logic is getFuzzyTime, which substitutes a fixed
 * placeholder when the server sent no fuzzy time, and toString for logging.
 */
package com.dravira.earlyaccess.fragment.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;

public class BetaInfo {

    @SerializedName("downloadCount")
    private int downloadCount;
    @SerializedName("downloadLimit")
    private int downloadLimit;
    /**
     * endTime and startTime are longs taken as given from JSON; nothing here checks that the start
     * comes before the end.
     */
    @SerializedName("endTime")
    private long endTime;
    @SerializedName("groupId")
    private long groupId;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("label")
    private String label;
    @SerializedName("memberCount")
    private int memberCount;
    @SerializedName("memberLimit")
    private int memberLimit;
    @SerializedName("mode")
    private int mode;
    @SerializedName("quota")
    private int quota;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("supportInfo")
    private String supportInfo;
    @SerializedName("timeConfirmed")
    private int timeConfirmed;
    @SerializedName("type")
    private int type;
    @SerializedName("fuzzyTime")
    private String fuzzyTime;

    /**
     * Public, unlike the other fields, so callers read and assign the join target directly; it
     * uses the chat module's CommonJumpLink type, which JumpLink.fromCommonJumpLink can convert.
     */
    @SerializedName("joinAction")
    public CommonJumpLink joinAction;

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getDownloadLimit() {
        return downloadLimit;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLabel() {
        return label;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public int getMode() {
        return mode;
    }

    public int getQuota() {
        return quota;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSupportInfo() {
        return supportInfo;
    }

    public int getTimeConfirmed() {
        return timeConfirmed;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the fixed text "待定" when fuzzyTime is null or has length 0, so callers never get
     * null. For example, a missing key gives the placeholder, while "Q3" or a string of spaces is
     * returned unchanged.
     */
    public String getFuzzyTime() {
        if (TextUtils.isEmpty(fuzzyTime)) return "待定";
        return fuzzyTime;
    }

    @Override
    public String toString() {
        // Prints the time, group, member, mode, quota, support and type fields; downloadCount,
        // downloadLimit, fuzzyTime and joinAction are not printed.
        return "BetaInfo{" +
                "endTime=" + endTime +
                ", groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", label='" + label + '\'' +
                ", memberCount=" + memberCount +
                ", memberLimit=" + memberLimit +
                ", mode=" + mode +
                ", quota=" + quota +
                ", startTime=" + startTime +
                ", supportInfo='" + supportInfo + '\'' +
                ", timeConfirmed=" + timeConfirmed +
                ", type=" + type +
                '}';
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTimeConfirmed(int timeConfirmed) {
        this.timeConfirmed = timeConfirmed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public void setSupportInfo(String supportInfo) {
        this.supportInfo = supportInfo;
    }
}
