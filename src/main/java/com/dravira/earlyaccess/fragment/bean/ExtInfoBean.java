/*
 * Holds a game's extra attributes exactly as the server sends them: vendor, language, platform and
 * server region, plus requirement and feature entries such as GSF, accelerator, system, root, data
 * pack, networking, anonymity, ads and in-app purchase. Every field is a private String that Gson
 * fills through its @SerializedName key and that is read through a getter. There are no setters,
 * so values change only through deserialization. Nothing is parsed or checked here: requirement
 * entries stay raw strings rather than booleans, and an absent key reads back as null.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

public class ExtInfoBean {

    @Override
    public String toString() {
        // Declared before the fields it prints; Java resolves field names across the whole class
        // body, so this order has no effect.
        return "ExtInfoBean{" +
                "vendor='" + vendor + '\'' +
                ", language='" + language + '\'' +
                ", platform='" + platform + '\'' +
                ", serverRegion='" + serverRegion + '\'' +
                ", gsfRequired='" + gsfRequired + '\'' +
                ", acceleratorRequired='" + acceleratorRequired + '\'' +
                ", systemRequired='" + systemRequired + '\'' +
                ", dataPack='" + dataPack + '\'' +
                ", rootRequired='" + rootRequired + '\'' +
                ", networking='" + networking + '\'' +
                ", anonymous='" + anonymous + '\'' +
                ", hasAd='" + hasAd + '\'' +
                ", internalPurchase='" + internalPurchase + '\'' +
                '}';
    }

    @SerializedName("vendor")
    private String vendor;
    @SerializedName("language")
    private String language;
    @SerializedName("platform")
    private String platform;
    @SerializedName("serverRegion")
    private String serverRegion;
    /**
     * Requirement entries are kept as strings, and callers do any interpretation.
     */
    @SerializedName("gsfRequired")
    private String gsfRequired;
    @SerializedName("acceleratorRequired")
    private String acceleratorRequired;
    @SerializedName("systemRequired")
    private String systemRequired;
    @SerializedName("dataPack")
    private String dataPack;
    @SerializedName("rootRequired")
    private String rootRequired;
    @SerializedName("networking")
    private String networking;
    @SerializedName("anonymous")
    private String anonymous;
    @SerializedName("hasAd")
    private String hasAd;
    @SerializedName("internalPurchase")
    private String internalPurchase;

    public String getAcceleratorRequired() {
        return acceleratorRequired;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public String getDataPack() {
        return dataPack;
    }

    public String getGsfRequired() {
        return gsfRequired;
    }

    public String getHasAd() {
        return hasAd;
    }

    public String getInternalPurchase() {
        return internalPurchase;
    }

    public String getLanguage() {
        return language;
    }

    public String getNetworking() {
        return networking;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRootRequired() {
        return rootRequired;
    }

    public String getServerRegion() {
        return serverRegion;
    }

    public String getSystemRequired() {
        return systemRequired;
    }

    public String getVendor() {
        return vendor;
    }
}
