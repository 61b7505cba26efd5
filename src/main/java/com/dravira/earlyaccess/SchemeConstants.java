/*
 * Holds the scheme, its base URL, the action names used after it and the QR-code URL prefixes for
 * joining a group or testing cloud games.
 */
package com.dravira.earlyaccess;

public interface SchemeConstants {

    String SCHEME = "onebibi";

    String EMPTY_VALUE = "";

    /**
     * Scheme连接地址构成起始的部分
     */
    String SCHEME_BASE_URL = SCHEME + "://www.community.example";

    /**
     * 通过Scheme对组群进行操作
     */
    String ACTION_ADD_GROUP = "addGroup";

    /**
     * 通过Scheme对某个游戏的组群进行操作
     */
    String ACTION_ADD_GROUP_BY_GAME = "addGroupByGame";

    /**
     * Action name strings are compared or appended to SCHEME_BASE_URL elsewhere, so changing one
     * breaks links already built with the old value.
     */
    String ACTION_START_MAIN = "startMain";

    String ACTION_DETAIL = "detail";

    String ACTION_OPEN_URL = "openUrl";

    String ACTION_USER_PROFILE = "userProfile";


    /**
     * 加入组群的二维码地址头部
     */
    String URL_ADD_GROUP_QR = "https://www.community.example/?openApp=1&ch=bibi_qunqrcode&action=ADD_GROUP&data=";

    /**
     * 测试云游戏的二维码地址头部
     */
    String URL_TEST_CLOUD_GAME = "https://www.community.example/?openApp=1&action=TEST_CLOUD_GAME&";
}
