/*
 * String keys shared between writers and readers of argument Bundles and extras. A value stored
 * under one constant must be read back with the same constant, so changing a string breaks any
 * saved or in-flight data that still uses the old key.
 */
package com.dravira.earlyaccess.fragment;

public interface IntentExtraKeys {
    String fragmentTypeKey = "type_fragment";
    /**
     * WebFragment.createArguments stores the page type under this key, for example pageWeb (2).
     */
    String pageFragmentKey = "page_fragment";
    String homeIndexKey = "home_index";
    String titleKey = "title";
    String uncheckUidKey = "uncheck_uid";
    String conversationSourceKey = "conversation_source";
    /**
     * Written by WebFragment.createArguments and read back by its loadInitialUrl as the page to
     * open.
     */
    String webUrlKey = "web_url";
    String qrCodeValueKey = "qr_code_value";
    String logoUrlKey = "logo_url";
    /**
     * Values mix styles, such as "appId" next to "app_name", so copy the literal rather than
     * inferring it from the constant name.
     */
    String appIdKey = "appId";
    String appNameKey = "app_name";
    String groupIdKey = "groupId";
    String gameIdKey = "gameId";
    String announcementTypeKey = "announcement_type";
    String groupInfoKey = "groupInfo";
    String validationKey = "validation";

    String additiveSnKey = "additiveSn";

    String groupAnnouncementKey = "group_announcement";
    String needStKey = "need_st";
    String taskIdKey = "taskId";
    String planIdKey = "planId";
    String planNameKey = "plan_name";
    String spaceIdKey = "spaceId";
    String modeKey = "mode";
    String passcodeKey = "passcode";
    String downloadDataKey = "download_data";
    String fromForwardKey = "from_forward";
    String wakeupMethodKey = "key_wakeup_method";
    String wakeupSourceKey = "key_wakeup_source";
    String wakeupInfoKey = "key_wakeup_info";
    String sourceModuleKey = "key_source_module";
    String sourcePageKey = "key_source_page";
    String schemaWakeupInfoKey = "key_schema_wakeup_info";
    String addFriendUidKey = "add_friend_uid";
    String addFriendTypeKey = "add_friend_type";
    String addFriendSourceIdKey = "add_friend_sourceid";
}
