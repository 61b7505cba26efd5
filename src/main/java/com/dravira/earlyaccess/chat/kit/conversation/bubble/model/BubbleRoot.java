/*
 * Top-level wrapper for a list of notices plus the serverTime they were issued against; fake
 * builds a one-notice sample whose payload matches the requested type.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.model;

import androidx.annotation.Keep;

import java.util.Arrays;
import java.util.List;

@Keep
public class BubbleRoot {

    public List<BubbleInfo> content;
    public long serverTime;


    /**
     * Any type other than TYPE_TEXT_TIPS or TYPE_COUNTDOWN, including TYPE_COUNTDOWN_DATE and
     * unknown values, gets the invite sample. Arrays.asList makes content and groupIds fixed-size,
     * so adding to them throws.
     */
    public static BubbleRoot fake(int type) {
        BubbleRoot root = new BubbleRoot();
        root.serverTime = System.currentTimeMillis();
        BubbleInfo info = new BubbleInfo();
        info.id = 51;
        info.gameId = 9;
        info.betaId = 1;
        info.groupIds = Arrays.asList(212L, 1498L, 69636L);
        info.noticeType = type;
        if (type == BubbleInfo.TYPE_TEXT_TIPS) {
            info.noticeData = BubbleData.fakeTips();
        } else if (type == BubbleInfo.TYPE_COUNTDOWN) {
            info.noticeData = BubbleData.fakeCountDown();
        } else {
            info.noticeData = BubbleData.fakeInvite();
        }
        root.content = Arrays.asList(info);
        return root;
    }

    @Override
    public String toString() {
        return "BubbleRoot{" +
                "content=" + content +
                ", serverTime=" + serverTime +
                '}';
    }
}
