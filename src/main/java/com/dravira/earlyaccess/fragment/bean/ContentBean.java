/*
 * Generic wrapper that Gson fills from a JSON object's "content" key.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class ContentBean<T> {
    @SerializedName("content")
    public T content;
}
