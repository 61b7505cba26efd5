/*
 * Carries the fields needed to download and check one game package: ids, name, icon, version,
 * size, MD5 and URL, all public and filled by Gson from the annotated keys.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 下载用游戏数据
 *
 */
public class GameDownloadBean {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("iconUrl")
    public String iconUrl;

    /**
     * A plain string shown with the game; it is not printed by toString.
     */
    @SerializedName("developerWords")
    public String developerWords;

    // 包ID
    @SerializedName("packageId")
    public long packageId;

    // 包名，校验的时候使用
    @SerializedName("packageName")
    public String packageName;

    // 版本名字
    @SerializedName("versionName")
    public String versionName;

    // 版本号
    @SerializedName("versionCode")
    public long versionCode;

    // 文件大小
    @SerializedName("size")
    public long size;

    // 文件MD5
    @SerializedName("md5")
    public String md5;

    // 下载链接
    @SerializedName("downloadUrl")
    public String downloadUrl;

    /**
     * Prints only the package fields; id, name, iconUrl and developerWords are left out.
     */
    @Override
    public String toString() {
        return "PackageInfo{" +
                "packageId='" + packageId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", size=" + size +
                ", md5='" + md5 + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
