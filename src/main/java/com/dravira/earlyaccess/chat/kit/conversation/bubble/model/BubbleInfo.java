/*
 * One bubble notice as delivered in a list: ids tying it to a task, game and beta, the group ids
 * it targets, and a noticeType that selects which BubbleData layout applies. The isX methods
 * compare noticeType against the three TYPE constants.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class BubbleInfo {

    public static final int TYPE_TEXT_TIPS = 0;//提醒
    public static final int TYPE_COUNTDOWN = 1;//倒计时
    public static final int TYPE_COUNTDOWN_DATE = 2;//日期

    public long id;
    public long taskId;
    public long gameId;
    public long betaId;
    /**
     * Starts as an empty list, so groupIds is non-null unless null is assigned.
     */
    public List<Long> groupIds = new ArrayList<>();
    public int noticeType;
    public BubbleData noticeData;

    public boolean isTips() {
        return noticeType == TYPE_TEXT_TIPS;
    }

    public boolean isCountdown() {
        return noticeType == TYPE_COUNTDOWN;
    }

    public boolean isCountdownDate() {
        return noticeType == TYPE_COUNTDOWN_DATE;
    }

    @Override
    public String toString() {
        return "BubbleInfo{" +
                "id=" + id +
                ", gameId=" + gameId +
                ", betaId=" + betaId +
                ", groupIds=" + groupIds +
                ", noticeType=" + noticeType +
                ", noticeData=" + noticeData +
                '}';
    }
}
