/*
 * Bridges one ConversationInfo result from the IM SDK into an RxJava emitter. A value is converted
 * to the app model and emitted, then the stream completes; an error ends the stream with an
 * IMException instead.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import im.draft.callback.ValueCallback2;

import cn.gardero.im.core.entity.ConversationInfo;

import com.dravira.earlyaccess.interlayer.ag.IMException;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;

import io.reactivex.ObservableEmitter;

import java.util.Arrays;

class ConversationInfoCallback implements ValueCallback2<ConversationInfo> {
    final ConversationServiceImpl conversationService;
    final ObservableEmitter emitter;

    ConversationInfoCallback(ConversationServiceImpl conversationService, ObservableEmitter emitter) {
        super();
        this.conversationService = conversationService;
        this.emitter = emitter;
    }

    @Override
    public void accept(ConversationInfo result) {
        emitter.onNext(MessageConverter.toConversationInfo(result));
        emitter.onComplete();
    }

    @Override
    public void onError(int code, String error, Object... params) {
        // The numeric code becomes the exception's code string, and the message is joined with the
        // listed params, e.g. code 5, "fail" and params (1) give "5" and "fail:[1]"; no params
        // give "fail:[]".
        emitter.onError(new IMException("" + code, error + ":" + Arrays.asList(params)));
    }
}
