/*
 * Describes one preview media item: an integer type, a cover image address and a video URL.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

public class AjsMedia {
  @SerializedName("type")
  public int type;
  
  @SerializedName("cover")
  public String cover;   // 视频封面的 地址
  
  @SerializedName("videoUrl")
  public String videoUrl;
}
