/*
 * Gson-mapped post summary whose author reuses GameTrendBean.AuthorInfo, so both types read the
 * same uid, nickname and avatar keys.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class PostInfo {
    @SerializedName("id") public long postId;
    @SerializedName("createTime") public long createTime;
    @SerializedName("title") public String title;
    @SerializedName("uuid") public String uuid;
    @SerializedName("author") public GameTrendBean.AuthorInfo author;
}
