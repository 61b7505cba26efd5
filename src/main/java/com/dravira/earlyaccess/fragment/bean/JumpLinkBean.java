/*
 * Gson wrapper holding one JumpLink under the "jumpLink" key.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class JumpLinkBean {
    @SerializedName("jumpLink")
    public JumpLink jumpLink;
}
