/*
 * Receives one page of history from the message loader and forwards it to an RxJava emitter. A
 * failure becomes a single onError carrying an IMException with the SDK code and message. A
 * success is sorted, logged through the owning service and emitted as one onNext followed by
 * onComplete. The type, conversation and count fields are used only for that log line.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import im.kit.callback.ResultCallback;

import cn.gardero.im.core.entity.MessageInfo;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.interlayer.ag.IMException;

import io.reactivex.ObservableEmitter;

import java.util.Collections;
import java.util.List;

/**
 * 加载callback, message-loader
 */
class HistoryCallback implements ResultCallback<List<MessageInfo>> {
    final MessageServiceImpl service;
    final int type;
    final Conversation conversation;
    final int count;
    final ObservableEmitter emitter;

    HistoryCallback(MessageServiceImpl service, int type,
                           Conversation conversation, int count, ObservableEmitter emitter) {
        this.service = service;
        this.type = type;
        this.conversation = conversation;
        this.count = count;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(String code, String message) {
        service.log("onFailure() called with: s = [%s],  s1 = [%s]", code, message);
        emitter.onError(new IMException(code, message));
    }

    @Override
    public void onSuccess(List<MessageInfo> list) {
        // 按发送时间升序
        Collections.sort(list, (o1, o2) -> Long.compare(o1.getSendTime(), o2.getSendTime()));

        service.log("loadFirstPage,type:%d, target:%s, (request, result) :(%d, %d)",
                type, conversation.target, count, list.size());

        emitter.onNext(list);
        emitter.onComplete();
    }
}
