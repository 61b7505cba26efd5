/*
 * Wraps a single boolean outcome, serialized under the key result.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsResultBean extends AjsDefaultBean {

    /**
     * 返回结果
     */
    @SerializedName("result")
    public boolean result;

}
