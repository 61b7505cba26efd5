/*
 * Prepares a local avatar directory and builds the current user's avatar URL from the uid held by
 * UserInfoController.
 */
package com.dravira.earlyaccess.module.user.account;

import android.text.TextUtils;

import com.dravira.earlyaccess.module.user.UserInfoController;

import java.io.File;

public final class AvatarHelper {

    public static final String AVATAR_URL_PREFIX = "https://avatar.example/avatar.php?uid=";

    /**
     * Returns the path with a trailing slash when the directory already exists or mkdirs creates
     * it; empty input or a failed create gives null.
     */
    public static String getAvatarDir(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            String path = dirPath + "/";
            File dir = new File(path);
            if (dir.exists() || dir.mkdirs()) {
                return path;
            }
        }
        return null;
    }

    /**
     * Appends the uid straight after the fixed prefix, with no encoding.
     */
    public static String getAvatarUrl() {
        return AVATAR_URL_PREFIX + UserInfoController.getInstance().getUid();
    }
}
