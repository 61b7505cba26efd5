/*
 * Constant key names for remote config values read from OrangeHelper's default namespace, for
 * example through getConfigValue or getBooleanConfig. Interface fields are implicitly public
 * static final, so each one is a compile-time String constant that can be used wherever a constant
 * is required.
 */
package com.dravira.earlyaccess.orange;

public interface ConfigKeys {
    String maxMessageCount = "max_message_count";
    String atMessageIgnoreUnread = "at_message_ignore_unread";
    String autoUploadUsageDuration = "auto_upload_usage_duration";
    String showShareItem = "show_share_item";
    String showTaskStartDialog = "show_task_start_dialog";
    String betaTaskStartDialogContent = "beta_task_start_dialog_content";
    String changeUsageApi = "change_usage_api";
    String cloudGamingNoTouchInterval = "cloud_gaming_no_touch_interval";
    String webBlockSchemaLink = "web_block_schema_link";
    String enableWebLoginTipsDialog = "enable_web_login_tips_dialog";
    String keyDownHttpdnsMode = "key_down_httpdns_mode";
    String keyRequestIntervalUserInfo = "key_request_interval_user_info";
    String enableMtopMonitor = "enable_mtop_monitor";
    String keyCacheLogUpload = "key_cache_log_upload";
    String maxForwardCount = "max_forward_count";
    String enableProductPlanB = "enable_product_plan_b";

}
