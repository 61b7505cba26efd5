/*
 * Describes an available update of the app itself: id, description, download URL, version, size
 * and whether it is forced. Here versionCode is a String, so a numeric comparison needs parsing
 * first, since text order puts "10" before "9".
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 自更新的数据
 *
 */
@SuppressWarnings({"unused", "WeakerAccess", "DefaultFileTemplate"})
public class SelfUpdateBean implements Serializable {
  private static final long serialVersionUID = 1L;
  //应用的ID
  @SerializedName("appId")
  public int appId;
  // 版本是否强制更新, 0: 不强制, 1: 强制
  @SerializedName("isForceUpdate")
  private int isForceUpdate;
  // 更新描述
  @SerializedName("updateDes")
  public String updateDes;
  //应用的下载链接
  @SerializedName("downloadUrl")
  public String downloadUrl;
  //应用的版本号
  @SerializedName("versionCode")
  public String versionCode;
  //应用的版本名
  @SerializedName("versionName")
  public String versionName;
  //应用的大小
  @SerializedName("size")
  public long size;
  // Has no SerializedName, so its key follows the parser's field naming policy; toString does not
  // print it.
  public long updateTime;

  // Any non-zero value counts as forced, so 1 and also 2 give true, while a missing key leaves 0
  // and gives false.
  public boolean isForceUpdate() {
    return isForceUpdate != 0;
  }

  @Override
  public String toString() {
    return "SelfUpdateBean{" +
        "appId=" + appId +
        "isForceUpdate=" + isForceUpdate +
        "updateDes=" + updateDes +
        "downloadUrl=" + downloadUrl +
        "versionCode=" + versionCode +
        "versionName=" + versionName +
        "size=" + size +
        '}';
  }
}
