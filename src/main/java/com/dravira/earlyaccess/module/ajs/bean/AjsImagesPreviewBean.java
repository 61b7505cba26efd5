/*
 * Lists image addresses to preview and which one was tapped; index stays zero when the JSON omits
 * it.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AjsImagesPreviewBean extends AjsDefaultBean {

  /**
   * 图片地址列表
   */
  @SerializedName("images")
  public List<String> images;

  /**
   * 点击第index个图片
   */
  @SerializedName("index")
  public int index = 0;

}
