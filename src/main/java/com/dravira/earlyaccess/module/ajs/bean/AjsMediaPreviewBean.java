/*
 * Lists media items to preview and which one was tapped; index stays zero when the JSON omits it.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AjsMediaPreviewBean extends AjsDefaultBean {

  /**
   * media列表
   */
  @SerializedName("media")
  public List<AjsMedia> mediaList;

  /**
   * 点击第index个media
   */
  @SerializedName("index")
  public int index = 0;

}
