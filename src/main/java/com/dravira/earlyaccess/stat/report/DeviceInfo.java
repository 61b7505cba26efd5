/*
 * Collects device, network and user identifiers into fields that log events read when they are
 * serialized. prepare() is the entry point: on its first run, or after resetProductId(), it loads
 * the values that rarely change, and on every run it refreshes time, network, channel, identity
 * and permission values. Most fields are static and so shared by every event in the process, while
 * timestamp and channel belong to each instance. Several loaders turn a null result into the empty
 * string, which the serializer then leaves out of the line.
 */
package com.dravira.earlyaccess.stat.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.support2.PermissionUtils;
import com.dravira.earlyaccess.privacy.PrivacyManager;
import com.dravira.earlyaccess.util.ChannelUtils;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.TimeUtils;

public abstract class DeviceInfo extends LogRecord {

    protected static final String DELIMITER = "`";
    public static final String EMPTY = "";
    public static String sdCardAvailable;
    public static String userType;
    protected static String utdid;
    public static String androidId;
    protected static String ucid;
    /**
     * Set once when the class loads, to the current time in milliseconds as text, so every event
     * from one process carries the same value.
     */
    public static String acGroup = String.valueOf(System.currentTimeMillis());
    String timestamp;
    String channel;
    // product id
    static String productId;
    // mac address
    static String macAddress;
    static String serialNumber;
    static String ipAddress;
    static String countryCode;
    static String province;
    static String isp;
    // device id
    static String imei;
    static String romVersion;
    static String appVersion;
    static String deviceModel;
    static String networkType;
    static String simulator;


    private static void loadAndroidId(Context context) {
        androidId = DeviceUtils.getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = EMPTY;
        }
    }

    private static void loadAppVersion(Context context) {
        appVersion = DeviceUtils.getCachedVersionName(context);
        if (appVersion == null) {
            appVersion = EMPTY;
        }
    }

    /**
     * If getMccString throws, the exception is printed and countryCode keeps any earlier value, or
     * becomes empty if it had none.
     */
    private static void loadCountryCode(Context context) {
        try {
            countryCode = DeviceUtils.getMccString(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countryCode == null) {
            countryCode = EMPTY;
        }
    }

    private void loadChannel(Context context) {
        channel = ChannelUtils.getChannel(context);
    }

    private static void loadIp(Context context) {
        ipAddress = DeviceUtils.getIpAddress2(context);
    }

    private static void loadIsp(Context context) {
        isp = DeviceUtils.getNetworkOperatorName2(context);
        if (isp == null) {
            isp = EMPTY;
        }
    }

    private static void loadImei(Context context) {
        imei = DeviceUtils.getImei(context);
        if (imei == null) {
            imei = EMPTY;
        }
    }

    /**
     * Inverted flag: "1" when storage permission is missing and empty when it is granted, so the
     * sd key appears in a serialized line only when permission is absent. The result goes into the
     * shared static field and is also returned.
     */
    public String resolveSdCard(Context context) {
        if (PermissionUtils.hasStoragePermissions(context)) {
            sdCardAvailable = EMPTY;
        } else {
            sdCardAvailable = "1";
        }
        return sdCardAvailable;
    }

    private static void loadMac(Context context) {
        macAddress = DeviceUtils.getMacAddress(context);
    }

    /**
     * Value has the form "<brand>|<model>", for example brand "B" and model "M" give "B|M"; if
     * either call throws, any earlier value is kept.
     */
    private static void loadModel() {
        try {
            deviceModel = DeviceUtils.getBrand() + "|" + DeviceUtils.getModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceModel == null) {
            deviceModel = EMPTY;
        }
    }

    private static void loadNetworkType(Context context) {
        networkType = DeviceUtils.getNetworkTypeName(context);
    }

    /**
     * Fixed "10000"; because prepare() tests productId for null, setting it also marks the
     * one-time values as loaded.
     */
    private static void loadProductId() {
        productId = String.valueOf(10000);
    }

    private static void loadProvince() {
        province = EMPTY;
    }

    private static void loadSdkInt() {
        try {
            romVersion = "" + Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (romVersion == null) {
            romVersion = EMPTY;
        }
    }

    private static void loadSerialNumber() {
        serialNumber = DeviceUtils.getSerialNumber();
        if (serialNumber == null) {
            serialNumber = EMPTY;
        }
    }

    private void loadTimestamp() {
        timestamp = TimeUtils.formatDateTime(System.currentTimeMillis());
    }

    private void loadUcid() {
        ucid = UserInfoController.getUidString();
    }

    private void loadUtdid() {
        utdid = DeviceUtils.getIdentifier();
    }

    private void loadUserType() {
        userType = EMPTY;
    }

    /**
     * Returns "0" without asking the security component until privacy terms are agreed; after
     * that, "1" for a detected simulator and "0" otherwise, including when detection throws
     * SecException.
     */
    private static String detectSimulator() {
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
            return String.valueOf(0);
        }

        boolean isSimulator = false;
        try {
            isSimulator = SecurityGuardManager.getInstance(TalkApp.getContext()).getSimulatorDetectComp().isSimulator();
        } catch (SecException se) {
            se.printStackTrace();
        }
        return isSimulator ? String.valueOf(1) : String.valueOf(0);
    }

    /**
     * Clearing productId makes the next prepare() reload every one-time value, not only the
     * product id.
     */
    public static void resetProductId() {
        productId = null;
    }

    @Override
    public void prepare() {
        Context context = TalkApp.getContext();
        // productId doubles as the loaded flag, so this block runs on the first prepare() and
        // again only after resetProductId().
        if (productId == null) {
            loadProductId();
            loadAppVersion(context);
            loadSdkInt();
            loadModel();
            loadSerialNumber();
            loadImei(context);
            loadCountryCode(context);
            loadIsp(context);
            loadProvince();
            loadIp(context);
            loadUtdid();
        }
        // Refreshed on each call so time, network, login identity and permission state match the
        // moment the event is prepared.
        loadTimestamp();
        loadNetworkType(context);
        loadChannel(context);
        loadMac(context);
        loadUcid();
        loadAndroidId(context);
        loadUserType();
        resolveSdCard(context);
        simulator = detectSimulator();
    }

    /**
     * Returns empty for null, empty or the literal text "null"; otherwise removes every backtick,
     * so "a`b" becomes "ab".
     */
    protected String stripDelimiter(String param) {
        if (TextUtils.isEmpty(param) || "null".equals(param)) {
            return "";
        }
        return param.replaceAll(DELIMITER, "");
    }

    @Override
    public String getEventType() {
        return null;
    }
}
