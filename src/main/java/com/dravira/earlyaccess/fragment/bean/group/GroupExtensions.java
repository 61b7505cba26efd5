/*
 * Gson-mapped optional part of a group record with its description, tags and cover image, which
 * GroupDetail.toJoinGroupInfo reads.
 */
package com.dravira.earlyaccess.fragment.bean.group;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupExtensions {
    /**
     * 群介绍
     */
    @SerializedName("description")
    public String description;

    @SerializedName("tags")
    public List<String> tags;

    /**
     * 群封面
     */
    @SerializedName("coverImage")
    public String coverImage;
}
