/*
 * Checks and requests runtime permissions app-wide: a request goes straight to a true result when
 * everything is already granted, and otherwise asks through the current top activity and reports
 * true once every requested permission comes back granted.
 */
package com.dravira.earlyaccess.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.module.download.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {


    /**
     * 检查是否有权限
     */
    public static boolean hasPermissions(String... permissions) {
        boolean hasAll = true;
        int versionCode = Build.VERSION.SDK_INT;
        //如果低版本，默认有权限
        if (versionCode >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                boolean has = ContextCompat.checkSelfPermission(TalkApp.getContext(), permission) == PackageManager.PERMISSION_GRANTED;

                // Stops at the first denied permission, leaving hasAll false.
                hasAll = has;

                if (!has) {
                    break;
                }
            }
        }

        return hasAll;
    }


    public static void requestPermission(String permission, String errorTips,
                                         ResultCallback<Boolean> callBack) {
        requestPermissions(new String[]{permission}, errorTips, callBack);
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(String[] permissions, String errorTips, ResultCallback<Boolean> callBack) {
        if (hasPermissions(permissions)) {
            callBack.onResult(true);
            return;
        }

        BaseActivity activity = TalkApp.getInstance().getCurrTopActivity();
        // With no activity in front the request is dropped and the callback is never called.
        if (activity == null) {
            return;
        }

        final List<String> requestPermissions = new ArrayList<>();
        activity.requestPermissions(result -> {
            if (result.granted) {
                requestPermissions.add(result.name);
                // The callback fires only when the granted count reaches the number requested; a
                // denial only shows errorTips, when non-empty, and never reports false.
                if (requestPermissions.size() == permissions.length) {
                    callBack.onResult(true);
                }
            } else {
                if (!TextUtils.isEmpty(errorTips)) {
                    com.blankj.utilcode.util.ToastUtils.showShort(errorTips);
                }
            }
        }, permissions);
    }


    /**
     * 请求存储空间读写权限
     */
    public static void requestStoragePermission(ResultCallback<Boolean> callback) {
        // Requests external storage read and write together, with a tip about downloads failing on
        // denial.
        requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                "权限获取失败，无法继续下载", callback);
    }

}
