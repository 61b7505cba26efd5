package com.dravira.earlyaccess.module.ajs;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AJsBaseBean<V> implements Serializable {
    private static final long serialVersionUID = 7651183357323840386L;
    @SerializedName("key_method_id")
    public int methodId;

    @SerializedName("key_js_callback")
    public int jsCallBack;

    @SerializedName("key_data")
    public V data;

    @SerializedName("key_callback_method")
    public String jsCallBackMethod;

    @SerializedName("status")
    public int status;

    @SerializedName("key_tpdata")
    public String tpData;

}
