/*
 * Holds the permission name for receiving MIPUSH messages, built by appending a suffix to the
 * application id.
 */
package com.dravira.earlyaccess;

public final class PermissionConstants {

    public static final class MipushPermission {
        /**
         * MIPUSH RECEIVE 消息接收权限名称
         */
        public static final String PERMISSION_MIPUSH_RECEIVE = BuildConfig.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";
    }
}
