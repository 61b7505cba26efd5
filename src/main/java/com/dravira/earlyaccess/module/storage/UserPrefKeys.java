/*
 * String key names under which user and app values are stored in preferences. Only the string
 * values matter at runtime: renaming one leaves data saved under the old string unread. Keys
 * without an entry in SharePrefManager's DEFAULTS read as 0, empty string or false when unset.
 */
package com.dravira.earlyaccess.module.storage;

/**
 * 使用该方法统一管理存储的key
 */
public interface UserPrefKeys {

    // user
    String USER_TOKEN = "user_token";
    String USER_ICON_URL = "user_icon_url";
    String USER_NICKNAME = "user_nickname";
    String GENDER = "gender";
    String USER_AREA = "user_area";
    String USER_BIRTHDAY = "user_birthday";
    String USER_SIGNATURE = "user_signature";
    String LAST_LOGIN_TIME = "last_login_time";
    String USER_MOBILE = "user_mobile";
    String USER_UID = "user_uid";
    String AVATAR_STATE = "avatar_state";
    String HD_AVATAR = "hdAvatar";
    String GAME_TIME = "gameTime";
    String GAME_COUNT = "gameCount";
    String CERTIFIED_TITLE = "certifiedTitle";
    String CERTIFIED_ICON = "certifiedIcon";

    /**
     * Reads as 1 through SharePrefManager.getInt when unset; its default is an Integer, so it must
     * be read as an int.
     */
    String VERSION_CODE = "version_code";
    String SCRAMBLED_KEY = "YGlmbGRtV2xxYWZuZw";
    String START_CLIENT_COUNT = "start_client_count";
    String LAST_SHOW_SELF_UPDATE_DIALOG = "last_show_self_update_dialog";
    String KEY_TEST_MTOP_ENV_LABEL = "key_test_mtop_env_label";
    String KEY_IS_APP_IN_BACKGROUND = "key_is_app_in_background";
    String KEY_USER_MY_GAME_CLICKED = "key_user_my_game_clicked";
    String KEY_GAMING_FLOAT_VIEW_GUIDE = "key_gaming_float_view_guide";
    String KEY_ALLOW_CLOUD_TASK_DESC = "key_allow_cloud_task_desc";
    String KEY_SEARCH_HISTORY_LIST = "key_search_history_list";
    String KEY_LOG_START_CLIENT_CONTENT = "key_log_start_client_content";
    String KEY_LOGOUT_BY_WEB = "key_logout_by_web";
    String KEY_START_TIMESTAMP = "key_start_timestamp";

    /**
     * new flag的过期时间
     */
    String NEW_FLAG_EXPIRE_TIME = "key_new_flag_expire_time";
    /**
     * 是否同意隐私政策和用户协议
     */
    String KEY_AGREE_PRIVACY = "key_agree_privacy";
    /**
     * 是否已经检测过root
     */
    String KEY_ALREADY_DETECT_ROOT = "key_already_detect_root";
    /**
     * 是否显示过启动权限检测弹窗
     */
    String KEY_SHOW_START_PERMISSION_DIALOG = "key_show_start_permission_dialog";
    String KEY_VIDEO_SOUND_ON = "key_video_sound_on";
    /**
     * Defaults to true in SharePrefManager, like the two IS_ACCEPT flags below, so notifications
     * count as allowed until the flag is written.
     */
    String IS_ALLOW_NOTIFICATION = "is_allow_notification";

    String IS_SHOW_NOTIFICATION_GUIDE_DIALOG = "is_show_notification_guide_dialog";
    String IS_SHOW_COURSE_LOCK_GUIDE_DIALOG = "is_show_course_lock_guide_dialog";


    /**
     * Both of these read as true until the first write.
     */
    String IS_ACCEPT_MSG_NOTIFICATION = "is_accept_msg_notification";
    String IS_ACCEPT_CONTENT_NOTIFICATION = "is_accept_content_notification";

    String KEY_ADS_NOTIFY_LAST_CHECK_TIME = "key_ads_notify_last_check_time";

    String KEY_CH_DATA = "key_ch_data";
    String IS_CLOSE_COMPLETE_USER_INFO_HINT = "is_close_complete_user_info_hint"; //是否关闭信息补全提醒

    String KEY_MY_BETA_TASK_ID_SET = "key_my_beta_task_id_set";

}
