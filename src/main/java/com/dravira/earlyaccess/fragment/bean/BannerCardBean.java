/*
 * Gson maps a banner card's background colour, corner label and two JumpLink targets, one for the
 * whole card and one for its button.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class BannerCardBean {

    @SerializedName("bgColor")
    public String bgColor;

    @SerializedName("cornerMarkLabel")
    public String cornerMarkLabel;

    @SerializedName("cardLink")
    public JumpLink cardLink;

    @SerializedName("btnLink")
    public JumpLink btnLink;
}
