/*
 * Payload for a game test task card, keyed by betaId and carrying a description, group, cover
 * image and URL. Many older task fields are marked deprecated but are still declared and printed.
 * Its gameId field hides the inherited CustomMessageData.gameId, so code holding the object as a
 * CustomMessageData reads the parent's field, not this one.
 */
package com.dravira.earlyaccess.chat.bean.model.msgdata;

/**
 *   游戏测试任务（开测任务）
 */
public class GameBetaTaskMessageData extends CustomMessageData {
    /**
     * 测试任务Id
     */
    @Deprecated
    public long taskId;
    /**
     * 测试配置Id
     */
    public long betaId;

    /**
     * 加入模式
     */
    @Deprecated
    public int joinMode;
    /**
     * 验证模式
     */
    @Deprecated
    public int verifyType;
    /**
     * 开始时间
     */
    @Deprecated
    public long beginTime;
    /**
     * 结束时间
     */
    @Deprecated
    public long endTime;
    /**
     * 接任务 type
     */
    @Deprecated
    public String type;
    /**
     * 简介
     */
    public String description;
    /**
     * 限制数
     */
    @Deprecated
    public int userLimit;
    /**
     * 招募id
     */
    @Deprecated
    public long planId;

    /**
     * 游戏id
     */
    public long gameId;
    /**
     * 群id
     */
    public long groupId;
    /**
     * 封面
     */
    public String coverImage;
    /**
     * 跳转地址
     */
    public String url;

    @Override
    public String toString() {
        // Lists the deprecated fields next to the current ones; taskId is printed under the
        // welfareId label, and betaId and the inherited fields are not printed.
        return "GameBetaTaskMessageData{" +
                "joinMode=" + joinMode +
                ", verifyType=" + verifyType +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", type='" + type + '\'' +
                ", description='" + description + '\'' +
                ", userLimit=" + userLimit +
                ", planId=" + planId +
                ", gameId=" + gameId +
                ", groupId=" + groupId +
                ", coverImage='" + coverImage + '\'' +
                ", url='" + url + '\'' +
                ", welfareId=" + taskId +
                '}';
    }
}
