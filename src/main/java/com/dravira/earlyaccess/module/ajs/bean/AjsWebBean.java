/*
 * Holds a page to open: a URL and the title to show with it.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsWebBean extends AjsDefaultBean {

  /**
   * 标题
   */
  @SerializedName("title")
  public String title;

  /**
   * url
   */
  @SerializedName("url")
  public String url;
}
