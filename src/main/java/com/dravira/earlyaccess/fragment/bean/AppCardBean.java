/*
 * Nests one AppBean under the JSON key "appInfo"; the field is null when that key is absent.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 应用数据实体类
 *
 */
public class AppCardBean {

    @SerializedName("appInfo")
    public AppBean appInfo;

}
