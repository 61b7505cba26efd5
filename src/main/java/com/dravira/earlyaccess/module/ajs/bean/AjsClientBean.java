/*
 * Describes the running client. The constructor fills the version code and name from package info
 * and two device identifiers from device utilities, all read through the application context when
 * the bean is created.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.PackageUtils;

public class AjsClientBean extends AjsDefaultBean {

    @SerializedName("versionCode")
    public int versionCode;

    @SerializedName("versionName")
    public String versionName;

    @SerializedName("utdid")
    public String utdid;

    @SerializedName("androidId")
    public String androidId;

    /**
     * Gson uses this no-arg constructor when one exists, so a deserialized instance first gets
     * these local values, and then any JSON keys that are present overwrite them.
     */
    public AjsClientBean() {
        Context context = TalkApp.getContext();

        versionCode = PackageUtils.getVersionCode(context);

        versionName = PackageUtils.getVersionName(context);

        utdid = DeviceUtils.getIdentifier();

        androidId = DeviceUtils.getAndroidId(context);
    }

}
