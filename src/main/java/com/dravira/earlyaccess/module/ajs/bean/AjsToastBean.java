/*
 * Holds a toast message to display, together with caller data passed through under the key tpdata.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsToastBean extends AjsDefaultBean {


    /**
     * 要显示的Toast提示内容
     */
    @SerializedName("message")
    public String message;


    /**
     * 透传的数据
     */
    @SerializedName("tpdata")
    public String tpData;


}
