/*
 * Common payload for the chat's custom message cards, extending the IM library's MessageData with
 * display fields (icon, subject, title, body text, expiry), a display mode limited to MessageType
 * values, optional jump links, and type, game and thumbnail data. Every other payload class shown
 * here subclasses it and adds fields of its own.
 */
package com.dravira.earlyaccess.chat.bean.model.msgdata;

import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.message.MessageData;

import com.dravira.earlyaccess.chat.bean.message.MessageType;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;

import java.util.List;

public class CustomMessageData extends MessageData {
    /**
     * icon: 图标地址
     */
    public String icon;
    /**
     * 展示模式
     *
     * @see MessageType
     */
    @MessageType
    public int displayMode;
    /**
     * subject: 主题
     */
    public String subject;
    /**
     * title: 标题
     */
    public String title;
    /**
     * mainText: 正文
     */
    public String mainText;
    /**
     * expireTimeAt 有效时间
     */
    public long expireTimeAt;

    /**
     * jumpLink 跳转事件
     */
    @Nullable
    public CommonJumpLink jumpLink;

    /**
     * labelJumpLinks: 标签跳转链接
     */
    @Nullable
    public List<CommonJumpLink> labelJumpLinks;

    /**
     * 消息类型
     */
    public String msgType;

    public String crowdType;


    /**
     * 游戏id
     */
    public long gameId;

    public String thumbnail;

    @Override
    public String toString() {
        // Prints only icon through crowdType; msgType and crowdType appear unquoted, and the jump
        // links, gameId and thumbnail are left out.
        return "CustomMessageData{" +
                "icon='" + icon + '\'' +
                ", displayMode=" + displayMode +
                ", subject='" + subject + '\'' +
                ", title='" + title + '\'' +
                ", mainText='" + mainText + '\'' +
                ", expireTimeAt=" + expireTimeAt +
                ", msgType=" + msgType +
                ", crowdType=" + crowdType +
                '}';
    }
}
