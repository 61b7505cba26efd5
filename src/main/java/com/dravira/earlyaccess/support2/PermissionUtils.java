/*
 * Runtime permission checks that report true below API 23, where permissions are granted at
 * install time. On newer versions each check queries PermissionChecker. Any throwable is printed
 * and treated as not granted, so callers get false rather than an exception.
 */
package com.dravira.earlyaccess.support2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

public class PermissionUtils {

    public static boolean hasPhonePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            return PermissionChecker.checkSelfPermission(
                    context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }


    public static boolean hasStoragePermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            // Both permissions must be granted; if either is missing, the method reports false.
            int permissionRead = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionWrite = PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!(permissionRead == PackageManager.PERMISSION_GRANTED &&
                    permissionWrite == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
