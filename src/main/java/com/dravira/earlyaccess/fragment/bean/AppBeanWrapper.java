/*
 * Wraps a single AppBean under the JSON key "app", for responses that nest the app record one
 * level down.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用于包装App
 */
public class AppBeanWrapper {

    @SerializedName("app")
    public AppBean app;

    @Override
    public String toString() {
        return "AppBeanResult{" +
                "app=" + app +
                '}';
    }
}
