/*
 * Describes a file to download: its URL, its size as a long, and the name shown to the user.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsDownloadBean extends AjsDefaultBean {

  /**
   * 下载链接
   */
  @SerializedName("downloadUrl")
  public String downloadUrl;

  /**
   * 文件大小
   */
  @SerializedName("fileSize")
  public long fileSize;

  /**
   * 展示的文件名
   */
  @SerializedName("showName")
  public String showName;

}
