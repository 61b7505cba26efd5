/*
 * Gathers device, app, screen and network facts for the rest of the app, and also holds a few
 * login input checks that show a toast when input is rejected. Most getters store their first
 * useful result in private static fields, so later calls skip the system service; a null, empty or
 * zero field means "not read yet" and causes a new lookup. The IMEI, IMSI, IP, MAC and identifier
 * getters first ask PrivacyManager whether privacy terms are agreed and return an empty string or
 * the cached value otherwise. getScreenSize builds on getDisplayMetrics2, and getNetworkTypeName
 * builds on getNetworkType2. Many getters catch and print service failures and return a fallback
 * value instead of throwing.
 */
package com.dravira.earlyaccess.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.security.DeviceIdProvider;
import com.dravira.earlyaccess.privacy.PrivacyManager;

import java.lang.reflect.Method;
import java.util.List;


public class DeviceUtils {

    /**
     * Filled lazily under the class lock by getCachedVersionName and getCachedVersionCode; null
     * and 0 mean the value has not been read yet.
     */
    private static String cachedVersionName;
    private static int cachedVersionCode;
    private static String cachedAndroidId;
    private static String cachedIdentifier;
    /**
     * An empty or null value here means the next call queries TelephonyManager again.
     */
    private static String cachedImsi = "";
    private static String cachedImei = "";

    /**
     * Return codes of getNetworkType2; NETWORK_NONE also covers an active network that is neither
     * mobile nor Wi-Fi.
     */
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_NONE = 0;

    /**
     * Labels returned by getNetworkTypeName.
     */
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_WIFI_NAME = "wifi";

    private static DisplayMetrics cachedDisplayMetrics;
    private static String cachedMacAddress = "";
    /**
     * Zero marks "not read yet", so a display that reports zero would be re-read on every call.
     */
    private static int cachedScreenHeight;
    private static int cachedScreenWidth;

    /**
     * Holds "width*height" once computed, for example "1080*2340".
     */
    private static String cachedScreenSize;

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getScreenHeight() {
        // Once cached, a later rotation or display change is not reflected in the returned value.
        if (cachedScreenHeight != 0) {
            return cachedScreenHeight;
        }

        cachedScreenHeight =
                TalkApp.getContext()
                        .getResources()
                        .getDisplayMetrics()
                        .heightPixels;

        return cachedScreenHeight;
    }

    /**
     * 设备屏幕分辨率
     *
     * @return 设备屏幕分辨率
     */
    public static String getScreenSize() {
        // When getDisplayMetrics2 returns null, "UNKNOWN" is returned without being cached, so a
        // later call tries again.
        if (cachedScreenSize == null) {
            DisplayMetrics dm = getDisplayMetrics2(TalkApp.getContext());
            if (dm == null) {
                return "UNKNOWN";
            }
            cachedScreenSize = new String((dm.widthPixels + "*" + dm.heightPixels).getBytes());
        }
        return cachedScreenSize;
    }

    public static int getScreenWidth() {
        if (cachedScreenWidth != 0) {
            return cachedScreenWidth;
        }

        cachedScreenWidth =
                TalkApp.getContext()
                        .getResources()
                        .getDisplayMetrics()
                        .widthPixels;

        return cachedScreenWidth;
    }

    public static String getSerialNumber() {
        String serial = null;
        try {
            // Reads the ro.serialno system property through reflection on the hidden
            // SystemProperties class; any failure leaves the result null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ignored) {
        }

        return serial;
    }

    public static String getIdentifier() {
        // Computed only after privacy is agreed; before that, or when DeviceIdProvider throws, the
        // current cached value (null at first) is returned and the next call tries again.
        if (TextUtils.isEmpty(cachedIdentifier) && PrivacyManager.getInstance().isPrivacyAgreed()) {
            try {
                cachedIdentifier = DeviceIdProvider.getDeviceId(TalkApp.getContext());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return cachedIdentifier;
    }

    public static boolean isHuaweiArsAl00() {
        // The model match is case-sensitive, while the brand is lower-cased by getBrand before
        // comparing.
        return getModel().startsWith("ARS-AL00") && getBrand().equals("huawei");
    }

    public static boolean isHuaweiAl00Api28() {
        return isSdkAtLeast(28) && getModel().contains("-AL00") && getBrand().equals("huawei");
    }

    public static boolean isMeizu() {
        return getBrand().equals("meizu");
    }

    public static boolean isOppoPbcm30Api28() {
        return isSdkAtLeast(28) && getModel().contains("pbcm30") && getBrand().equals("oppo");
    }

    public static boolean isXiaomiMix2OrMi8() {
        return (getModel().startsWith("MIX 2") || getModel().startsWith("MI 8")) && getBrand().equals("xiaomi");
    }

    public static String getImei(Context context) {
        // The privacy check comes before the cache, so a cached IMEI is not returned while privacy
        // is not agreed.
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        String imei = null;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            // A null from getDeviceId is stored too, but TextUtils.isEmpty treats it as unread, so
            // the next call queries again; the caller receives "" instead of null.
            cachedImei = imei;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei == null ? "" : imei;
    }

    public static String getImsi(Context context) {
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
            return "";
        }
        if (!TextUtils.isEmpty(cachedImsi)) {
            return cachedImsi;
        }

        String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            // Same caching rule as the IMEI: a null subscriber id leads to a fresh query next time
            // and "" for the caller.
            cachedImsi = imsi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imsi == null ? "" : imsi;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback version code when the package lookup fails.
        return 1;
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback version name when the package lookup fails.
        return "1.0.0";
    }

    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }

        WifiInfo info = null;

        try {
            info = wm.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    public static String getWifiSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Empty string when there is no WifiManager or the connection info could not be read.
        return info == null ? "" : info.getSSID();
    }

    public static String getBrand() {
        String brand = Build.BRAND;
        // Lower-cased so the vendor checks above can compare with lowercase brand names; a null
        // brand is passed through unchanged.
        return brand != null ? brand.toLowerCase() : brand;
    }

    public static int getMnc(Configuration configuration) {
        int mnc = 0;
        try {
            // The MNC is zero-padded to three digits and parsed back, so mnc 1 becomes "001" and
            // then 1; any failure leaves 0.
            mnc = Integer.parseInt(String.format("%03d", configuration.mnc));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mnc;
    }

    public static String getNetworkOperatorName2(Context context) {
        String operatorName = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Null when the service lookup or call throws.
            operatorName = tm.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operatorName;
    }

    public static String getIpAddress2(Context context) {
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
            return "";
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // getIpAddress packs the IPv4 address with its first octet in the lowest byte, so
                // bytes are printed from low to high; for example 0x0100A8C0 gives 192.168.0.1. A
                // null WifiInfo throws here and ends in the catch, returning "".
                int ipAddress = wifiInfo.getIpAddress();
                return (ipAddress & 0xFF) + "." +
                        ((ipAddress >> 8) & 0xFF) + "." +
                        ((ipAddress >> 16) & 0xFF) + "." +
                        (ipAddress >> 24 & 0xFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getMacAddress(Context context) {
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }

        String mac = null;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
                // The MAC may be null; it is stored anyway, and the isEmpty check above then
                // triggers a new lookup next time.
                cachedMacAddress = mac;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        // Returns null rather than "" when there is no connection info or the lookup failed.
        return mac;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        // The metrics from the first context passed in are reused for every later call, whatever
        // context those calls pass.
        DisplayMetrics dm = cachedDisplayMetrics;
        if (dm == null) {
            dm = context.getResources().getDisplayMetrics();
            cachedDisplayMetrics = dm;
        }
        return dm;
    }

    public static String getNetworkTypeName(Context ctx) {
        int netType = getNetworkType2(ctx);

        // Wi-Fi returns at once; in every other case, including NETWORK_NONE, the mobile radio
        // type is inspected.
        if (netType == NETWORK_WIFI) {
            return NETWORK_WIFI_NAME;
        }

        String netName = "UNKNOWN";
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        // Any radio type not listed here, including unknown, leaves the name as "UNKNOWN".
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:   // ~ 50 - 100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:    // ~ 14 - 64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:    // ~ 50 - 100 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:    // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_IDEN: // type_iden
                netName = NETWORK_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:  // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:    // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:     // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:  // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:   // ~ 400-7000 kbps
                netName = NETWORK_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:    // ~ 10+ Mbps
                netName = NETWORK_4G;
                break;
        }
        return netName;
    }

    public static int getMcc(Configuration configuration) {
        int mcc = 0;

        try {
            // Same zero-padding round trip as getMnc; for example mcc 460 stays 460, and any
            // failure leaves 0.
            mcc = Integer.parseInt(String.format("%03d", configuration.mcc));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mcc;
    }

    public static String getBssid(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wm != null) {
            List<ScanResult> scanResults = wm.getScanResults();
            WifiInfo info = wm.getConnectionInfo();
            if (scanResults != null && info != null) {
                // Returns the connected BSSID only when it also appears in the latest scan
                // results; otherwise the method ends with "".
                for (int i = 0; i < scanResults.size(); i++) {
                    ScanResult result = scanResults.get(i);
                    String bssid = info.getBSSID();
                    if (bssid != null && bssid.equals(result.BSSID)) {
                        return result.BSSID;
                    }
                }
            }
        }

        return "";
    }

    public static String getAndroidId(Context context) {
        try {
            if (TextUtils.isEmpty(cachedAndroidId)) {
                // A null or empty cached value causes a new lookup on each call.
                cachedAndroidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (NullPointerException e) {
            // A NullPointerException, for example from a null context, caches a single space; it
            // is not empty, so no further lookups happen.
            cachedAndroidId = " ";
        }
        return cachedAndroidId;
    }

    public static String getCachedVersionName(Context context) {
        if (cachedVersionName == null) {
            // Double-checked locking: the outer check skips the lock once the value is filled, and
            // the inner check stops two threads from both reading the package info.
            synchronized (DeviceUtils.class) {
                if (cachedVersionName == null) {
                    cachedVersionName = getVersionName(context);
                }
            }
        }
        return cachedVersionName;
    }

    public static String getMccString(Context context) {
        try {
            Configuration cfg = context.getResources().getConfiguration();
            // getMcc returns 0 on failure, giving "0"; null is returned only when reading the
            // configuration throws.
            return getMcc(cfg) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static int getNetworkType2(Context context) {
        // No active network gives NETWORK_NONE.
        NetworkInfo ni = NetworkUtils.getActiveNetworkInfo(context);

        if (ni == null) {
            return NETWORK_NONE;
        }

        switch (ni.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            default:
                return NETWORK_NONE;
        }
    }

    public static int getCachedVersionCode(Context context) {
        // A version code of 0 counts as unread; the fallback 1 from getVersionCode is cached like
        // a real value.
        if (cachedVersionCode == 0) {
            synchronized (DeviceUtils.class) {
                if (cachedVersionCode == 0) {
                    cachedVersionCode = getVersionCode(context);
                }
            }
        }
        return cachedVersionCode;
    }

    public static boolean checkPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // The whole string must be 11 digits starting with 1, with an optional 86 or +86 prefix;
        // for example "+8613812345678" matches and "23812345678" does not.
        String phoneRegex = "(\\+?86)?1[0-9]{10}";
        return phone.matches(phoneRegex);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity;
            // failures, such as no app being able to open the URL, are printed and ignored.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when checkPhoneNumber accepts the number. Empty and malformed input each
     * call ToastUtils.showShort with a different string before returning false.
     */
    public static boolean isChinaMobileNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.quick_login_phone_num_hint);
            return false;
        }
        if (!DeviceUtils.checkPhoneNumber(phone)) {
            ToastUtils.showShort(R.string.login_text_incorrect_phone_num);
            return false;
        }
        return true;
    }

    /**
     * Only checks that the code is not empty, showing the hint toast when it is.
     */
    public static boolean checkVerifyCode(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showShort(R.string.quick_login_verify_code_hint);
            return false;
        }
        return true;
    }

    /**
     * The account is checked before the password, so only the first missing field is reported.
     */
    public static boolean checkAccountInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort(R.string.account_sdk_register_username_hint);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void exitApp(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // On Lollipop and later, each of the app's tasks is finished and removed from recents
        // before the process exits; otherwise the process only exits.
        if (activityManager != null && DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTaskList) {
                appTask.finishAndRemoveTask();
            }
            System.exit(0);
        } else {
            System.exit(0);
        }
    }

}
