/*
 * Holds the content for a share: title and body text, the page to share, an icon URL and an image
 * URL, each mapped to its own JSON key.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsShareBIBIViewBean extends AjsDefaultBean {

  /**
   * 标题
   */
  @SerializedName("title")
  public String title;

  /**
   * 内容
   */
  @SerializedName("content")
  public String content;

  /**
   * 分享页面url
   */
  @SerializedName("shareUrl")
  public String shareUrl;

  /**
   * 图标URL
   */
  @SerializedName("iconUrl")
  public String iconUrl;

  /**
   * 分享图片url
   */
  @SerializedName("sharePicUrl")
  public String sharePicUrl;
}
