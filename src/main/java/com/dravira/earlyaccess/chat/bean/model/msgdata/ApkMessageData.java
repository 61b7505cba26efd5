package com.dravira.earlyaccess.chat.bean.model.msgdata;

/**
 *   应用消息
 */
public class ApkMessageData extends CustomMessageData {
    /**
     * app下载地址
     */
    public String downloadUrl;
}
