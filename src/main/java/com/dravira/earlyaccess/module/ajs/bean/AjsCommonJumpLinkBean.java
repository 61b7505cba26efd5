/*
 * Holds a jump link passed across the bridge: an identifying name, an integer link type and the
 * target address.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsCommonJumpLinkBean extends AjsDefaultBean {
    /** 唯一标识 */
    @SerializedName("name")
    public String name;
    /** 链接类型 */
    @SerializedName("linkType")
    public int linkType;
    /** 链接地址 */
    @SerializedName("linkUrl")
    public String linkUrl;
}
