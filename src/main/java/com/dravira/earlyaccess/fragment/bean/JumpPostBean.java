/*
 * Gson pairing of a JumpLink with the PostInfo it relates to.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class JumpPostBean {
    @SerializedName("jumpLink") public JumpLink jumpLink;
    @SerializedName("relatedPost") public PostInfo relatedPost;
}
