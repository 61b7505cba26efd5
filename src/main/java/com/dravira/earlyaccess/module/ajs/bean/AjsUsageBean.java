/*
 * Names the launch source, which stays "webview" unless the JSON supplies another value.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsUsageBean extends AjsDefaultBean {

  /**
   * 启动源
   */
  @SerializedName("source")
  public String source = "webview";

}
