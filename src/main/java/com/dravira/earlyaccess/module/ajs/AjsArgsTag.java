package com.dravira.earlyaccess.module.ajs;

/**
 * 协议参数名称类
 */

public interface AjsArgsTag {
    String KEY_METHOD_ID = "key_method_id";
    String KEY_VERSION_CODE = "versionCode";

    String GT_AJS_CLIENT = "ppAJSClient";
    int VALUE_JS_CALLBACK = 1;
    int RESPONSE_SUCCESS = 2000000;
    int RESPONSE_FAIL = 5000001;

    /**
     * 获取手机相关信息
     */
    int METHOD_ID_GET_PHONE_INFO = 101;

    /**
     * 获取客户端相关信息
     */
    int METHOD_ID_GET_CLIENT_INFO = 102;


    /**
     * 显示toast
     */
    int METHOD_ID_SHOW_TOAST = 103;


    /**
     * 打开新的网页
     */
    int METHOD_ID_OPEN_WEB = 104;

    /**
     * 下载文件
     */
    int METHOD_ID_DOWNLOAD_FILE = 105;

    /**
     * 打开关闭标题栏
     */
    int METHOD_ID_SHOW_TITLE = 106;

    /**
     * 关闭webview
     */
    int METHOD_ID_CLOSE = 107;

    /**
     * 返回
     */
    int METHOD_ID_GOBACK = 108;

    /**
     * 阻止直接关闭
     */
    int METHOD_ID_INTERCEPT_CLOSE = 109;

    /**
     * 跳转
     */
    int METHOD_ID_COMMON_JUMP_LINK = 110;

    /**
     * 获取用户信息
     */
    int METHOD_ID_GET_USER_INFO = 202;

    /**
     * 去登陆
     */
    int METHOD_ID_START_LOGIN = 203;

    /**
     * 用户账号操作结果
     */
    int METHOD_ID_ACCOUNT_OPERATION_RESULT = 201;

    /**
     * 完成问卷
     */
    int METHOD_ID_FINISH_QUESTIONNAIRE = 1101;

    /**
     * 图片预览
     */
    int METHOD_ID_IMAGES_PREVIEW = 1102;

    /**
     * 媒体预览
     */
    int METHOD_ID_MEDIA_PREVIEW = 1103;


    /**
     * 上传kvlog
     */

    int METHOD_ID_UPLOAD_KVLOG = 1104;

    /**
     * 获取使用时长权限
     */
    int METHOD_ID_GET_USAGE_PERMISSION = 1105;


    /**
     * 打开统计开关
     */
    int METHOD_ID_OPEN_USAGE_SWITCH = 1106;

    /**
     * 完成评测
     */
    int METHOD_ID_FINISH_EVALUATION = 1107;

    /**
     * 分享必看
     */
    int METHOD_ID_SHARE_BIBI = 1108;

    /**
     * 关闭webviwe回调
     */
    int METHOD_ID_CLOSE_CALLBACK = 1109;

    /**
     * 获取app信息
     */
    int METHOD_ID_GET_APP_INFO = 1110;


    /**
     * 分享图片
     */
    int METHOD_ID_SHARE_PICTURE = 1111;

}
