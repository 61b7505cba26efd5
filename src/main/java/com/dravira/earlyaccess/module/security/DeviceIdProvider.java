/*
 * Returns null for every context; no device id is produced.
 */
package com.dravira.earlyaccess.module.security;

import android.content.Context;

public class DeviceIdProvider {

    public static String getDeviceId(final Context context) {
        return null;
    }
}
