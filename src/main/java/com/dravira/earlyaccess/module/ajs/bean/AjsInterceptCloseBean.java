/*
 * Holds a single flag, kept as a string, that tells whether closing should be intercepted.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsInterceptCloseBean extends AjsDefaultBean {

  /**
   * 是否拦截关闭
   */
  @SerializedName("interceptClose")
  public String interceptClose;

}
