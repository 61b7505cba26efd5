/*
 * Handles the result of loading the anchor message for checkAnchor. When the list has at least one
 * message, it passes the first one, with the emitter and start time, to the owner's
 * loadFirstUnreadMessage, which takes over the stream. When the list is empty or the load fails,
 * it ends the stream with an IMException and reports a failure with stage code 1 and the time
 * elapsed since startTime.
 */
package com.dravira.earlyaccess.chat;

import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.MessageInfo;

import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.interlayer.ag.AgimLog;
import com.dravira.earlyaccess.interlayer.ag.IMException;

import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 * checkAnchor 中加载锚点消息的回调
 */
class AnchorLastCallback implements ResultCallback<List<MessageInfo>> {
    /**
     * Supplies the conversation target id and chat type for the failure reports, and continues the
     * load on success.
     */
    final ChatMessageManager owner;
    final ObservableEmitter emitter;
    final long startTime;


    AnchorLastCallback(ChatMessageManager owner, ObservableEmitter emitter, long startTime) {
        this.owner = owner;
        this.emitter = emitter;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(List<MessageInfo> anchorMsg) {
        AgimLog.info("checkAnchor loadLast:%s", anchorMsg);
        // Only the first element is used as the anchor. This callback neither completes nor errors
        // the emitter in that case, so finishing the stream is up to loadFirstUnreadMessage.
        if (anchorMsg.size() > 0) {
            owner.loadFirstUnreadMessage(emitter, anchorMsg.get(0), startTime);
        } else {
            emitter.onError(new IMException("-1", "anchor empty"));
            StatsReporter.reportFailure(owner.conversation.targetId, owner.conversation.chatType, 1, System.currentTimeMillis() - startTime, "-1", "anchor empty");
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        AgimLog.debug("checkAnchor loadLast Failed:" + errorCode + "," + errorMessage);
        emitter.onError(new IMException(errorCode, errorMessage));
        StatsReporter.reportFailure(owner.conversation.targetId, owner.conversation.chatType, 1, System.currentTimeMillis() - startTime, errorCode, errorMessage);

    }
}
