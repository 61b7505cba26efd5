/*
 * Takes a snapshot of device and network state, gathered once in the constructor from the
 * application context and the device and network utilities. The values are read when the bean is
 * created and are never refreshed later. A new instance is needed to see changes such as a network
 * switch.
 */
package com.dravira.earlyaccess.module.ajs.bean;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.NetworkUtils;

public class AjsPhoneBean extends AjsDefaultBean {
    /**
     * This private constant hides the protected one inherited from the base class, and it is the
     * one the constructor uses.
     */
    private final static String NULL_STRING = "";

    /**
     * imei号
     */
    @SerializedName("imei")
    public String imei;

    /**
     * 设备型号
     */
    @SerializedName("model")
    public String model;

    /**
     * 设备品牌
     */
    @SerializedName("brand")
    public String brand;

    /**
     * 系统版本
     */
    @SerializedName("rom")
    public int rom;

    /**
     * 获取utd唯一标识
     */
    @SerializedName("utdid")
    public String utdid;

    /**
     * 网络状态 true表示网络已连接
     */
    @SerializedName("isNetworkConnected")
    public boolean isNetworkConnected;

    /**
     * 网络联网模式（2g/3g/4g 以及wifi等）
     */
    @SerializedName("networkEnvironment")
    public String networkEnvironment;

    /**
     * 屏幕像素点 （宽x高）
     */
    @SerializedName("resolution")
    public String resolution;

    /**
     * 运营商
     */
    @SerializedName("operator")
    public int operator;


    /**
     * 初始化信息
     */
    public AjsPhoneBean() {
        Context context = TalkApp.getContext();

        imei = NULL_STRING + DeviceUtils.getImei(context);

        model = NULL_STRING + DeviceUtils.getModel();

        brand = NULL_STRING + DeviceUtils.getBrand();

        // Stores the platform API level from Build.VERSION.SDK_INT rather than a release name, so
        // rom is an integer such as 30.
        rom = Build.VERSION.SDK_INT;

        utdid = DeviceUtils.getIdentifier();

        isNetworkConnected = NetworkUtils.isNetworkConnected(context);

        networkEnvironment = NULL_STRING + DeviceUtils.getNetworkTypeName(context);

        resolution = DeviceUtils.getScreenSize();

        operator = DeviceUtils.getMcc(context.getResources().getConfiguration()) + DeviceUtils.getMnc(context.getResources().getConfiguration());
    }
}
