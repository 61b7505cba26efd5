/*
 * Receives the anchor message list for checkAnchor. It sorts the list with the owner's send-time
 * comparator, emits it as one item, completes the stream, and then reports success with stage code
 * 2, the message count and the elapsed time. On failure it reports with the same stage code before
 * erroring the emitter.
 */
package com.dravira.earlyaccess.chat;

import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.MessageInfo;

import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.interlayer.ag.AgimLog;
import com.dravira.earlyaccess.interlayer.ag.IMException;

import io.reactivex.ObservableEmitter;

import java.util.Collections;
import java.util.List;

/**
 * checkAnchor 中初始化锚点消息列表的回调
 */
class AnchorListCallback implements ResultCallback<List<MessageInfo>> {
    final ChatMessageManager owner;
    final ObservableEmitter emitter;
    final long startTime;

    AnchorListCallback(ChatMessageManager owner, ObservableEmitter emitter, long startTime) {
        this.owner = owner;
        this.emitter = emitter;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(List<MessageInfo> messages) {
        AgimLog.info("checkAnchor anchorMsg:%s", messages);
        // The sort works in place on the list the SDK handed over, so subscribers already see it
        // ordered by send time.
        Collections.sort(messages, ChatMessageManager.SEND_TIME_COMPARATOR);
        emitter.onNext(messages);
        emitter.onComplete();
        StatsReporter.reportSuccess(owner.conversation.targetId, owner.conversation.chatType, 2, messages.size(), System.currentTimeMillis() - startTime);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        AgimLog.error("checkAnchor initAnchorMsgList failed:%s, %s", errorCode, errorMessage);
        StatsReporter.reportFailure(owner.conversation.targetId, owner.conversation.chatType, 2, System.currentTimeMillis() - startTime, errorCode, errorMessage);
        emitter.onError(new IMException(errorCode, errorMessage));
    }
}
