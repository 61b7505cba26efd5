package com.dravira.earlyaccess.module.ajs.bean;

import android.content.pm.PackageInfo;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.module.download.FileUtils;

/**
 * The page asks with a package name; the answer tells whether that app is installed and its
 * version.
 */
public class AjsAppInfoBean extends AjsDefaultBean {

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("installed")
    public boolean installed;

    @SerializedName("versionName")
    public String versionName;

    @SerializedName("versionCode")
    public long versionCode;

    public AjsAppInfoBean() {
    }

    /**
     * Looks the package up on this device. An app that is not installed keeps an empty version.
     */
    public AjsAppInfoBean(String packageName) {
        this.packageName = packageName;
        PackageInfo info = packageName == null ? null : FileUtils.getPackageInfo2(packageName);
        installed = info != null;
        versionName = info != null ? info.versionName : NULL_STRING;
        versionCode = info != null ? PackageInfoCompat.getLongVersionCode(info) : 0;
    }
}
