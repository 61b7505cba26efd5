/*
 * Gson-mapped card holding a corner label, card and button JumpLinks and a VideoBean.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.module.videobox.VideoBean;

public class CardBean {
    /**
     * Defaults to 1, and Gson keeps this initializer when the JSON has no textColor key.
     */
    @SerializedName("textColor")
    public int textColor = 1;

    @SerializedName("cornerMarkLabel")
    public String cornerMarkLabel;

    @SerializedName("cardLink")
    public JumpLink cardLink;

    @SerializedName("btnLink")
    public JumpLink btnLink;

    @SerializedName("video")
    public VideoBean video;

}
