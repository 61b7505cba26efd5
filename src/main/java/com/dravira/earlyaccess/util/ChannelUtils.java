package com.dravira.earlyaccess.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dravira.earlyaccess.module.storage.ShareDataAccessor;

/**
 * The distribution channel: the one the installer wrote into the APK (setChannel) wins over the
 * build's "CHANNEL" meta-data.
 */
public class ChannelUtils {
    private static final String KEY_CHANNEL = "key_channel";
    private static final String META_CHANNEL = "CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        String channel = ShareDataAccessor.getInstance().getString(KEY_CHANNEL);
        return TextUtils.isEmpty(channel) ? getChannelId(context) : channel;
    }

    /**
     * The channel the package was built for.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object channel = meta == null ? null : meta.get(META_CHANNEL);
            if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    public static void setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            ShareDataAccessor.getInstance().put(KEY_CHANNEL, channel);
        }
    }
}
