/*
 * Plain data holder for one bubble notice's payload: display strings, numeric limits and times,
 * and a jump link, all held in public fields that are read and written directly. Three static
 * factories build sample instances for the tips, countdown and invite layouts. Two predicates
 * report whether a label is set, and getSubstring shortens text for display.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.model;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;

@Keep
public class BubbleData {

    public String title;
    public String content;
    public String iconUrl;
    public long betaId;
    //时间限制
    public String startTimeLabel;
    public long startTime;
    //人数限制
    public String userLimitLabel;
    public long userLimit;
    //结束时间
    public String endTimeLabel;
    public String endTimeText;
    public long endTime;
    //内测类型
    public String betaTypeLabel;
    public int betaType;
    public String betaTypeText;
    public CommonJumpLink jumpLink;

    /**
     * Sample for the countdown layout: startTime is set one minute (1000 * 60 ms) after the call,
     * so a countdown to it starts at 00:01:00.
     */
    public static BubbleData fakeCountDown() {
        BubbleData data = new BubbleData();
        data.title = "Hello World";
        data.startTime = System.currentTimeMillis() + 1000 * 60;
        data.startTimeLabel = "启动时间啊深度发生地方爱上单发爱上单发";
        data.userLimitLabel = "限制数量";
        data.userLimit = 1000;
        data.jumpLink = new CommonJumpLink();
        data.jumpLink.linkType = 225;
        data.jumpLink.linkUrl = "9";
        return data;
    }

    /**
     * Sample for the invite layout; endTimeText is preset display text, while the numeric endTime
     * stays 0.
     */
    public static BubbleData fakeInvite() {
        BubbleData data = new BubbleData();
        data.title = "测试一下测试一下测试一下测试一下测试一下" + "测试一下测试一下测试一下测试一下测试一下" + "测试一下测试一下测试一下测试一下";
        data.endTimeText = "2020.12.12 12:12";
        data.endTimeLabel = "结束时间";
        data.betaTypeText = "玩法内测";
        data.betaTypeLabel = "内测类型";
        data.userLimitLabel = "限制人数";
        data.userLimit = 1500;
        data.jumpLink = new CommonJumpLink();
        data.jumpLink.linkType = 225;
        data.jumpLink.linkUrl = "9";
        return data;
    }

    /**
     * Sample for the text-tips layout, filling only title, content and jumpLink.
     */
    public static BubbleData fakeTips() {
        BubbleData data = new BubbleData();
        data.title = "hello world";
        data.content = "开始内测测试开始内测测试开始内测测试开始内测测试~";
        data.jumpLink = new CommonJumpLink();
        data.jumpLink.linkType = 225;
        data.jumpLink.linkUrl = "9";
        return data;
    }

    /**
     * True when betaTypeLabel is non-null and non-empty; betaType and the time fields are not
     * consulted.
     */
    public boolean hasBetaTime() {
        return !StringUtils.isEmpty(betaTypeLabel);
    }

    /**
     * True when userLimitLabel is set; userLimit itself is not checked, so a label with a limit of
     * 0 still counts.
     */
    public boolean hasUserLimit() {
        return !StringUtils.isEmpty(userLimitLabel);
    }

    /**
     * Cuts text to its first length chars and appends "...", so ("abcdef", 4) gives "abcd...";
     * null, or text no longer than length, comes back unchanged. A negative length makes substring
     * throw.
     */
    public static String getSubstring(String text, int length) {
        if (text != null && text.length() > length) {
            return text.substring(0, length) + "...";
        }
        return text;
    }

    @Override
    public String toString() {
        return "BubbleData{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", betaId=" + betaId +
                ", startTimeLabel='" + startTimeLabel + '\'' +
                ", startTime=" + startTime +
                ", userLimitLabel='" + userLimitLabel + '\'' +
                ", userLimit=" + userLimit +
                ", endTimeLabel='" + endTimeLabel + '\'' +
                ", endTimeText='" + endTimeText + '\'' +
                ", endTime=" + endTime +
                ", betaTypeLabel='" + betaTypeLabel + '\'' +
                ", betaType='" + betaType + '\'' +
                ", betaTypeText='" + betaTypeText + '\'' +
                ", jumpLink=" + jumpLink +
                '}';
    }
}
