package com.dravira.earlyaccess.chat.bean.model.msgdata;

/**
 * 游戏资讯消息，包含跳转链接 link
 */
public class GameNewsMessageData extends CustomMessageData {

    /**
     * 内容的跳转链接
     */
    public String link;

    /**
     * 图片的链接地址
     */
    public String coverImage;
}
