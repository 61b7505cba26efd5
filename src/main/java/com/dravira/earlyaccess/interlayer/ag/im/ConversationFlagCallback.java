/*
 * Holds a conversation service reference and ignores both outcomes of the call it is passed to:
 * onError drops its code, message and parameters, and onSuccess does nothing.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import im.draft.callback.Callback;

class ConversationFlagCallback implements Callback {
    final ConversationServiceImpl conversationService;

    ConversationFlagCallback(ConversationServiceImpl conversationService) {
        super();
        this.conversationService = conversationService;
    }

    @Override
    public void onError(int code, String msg, Object... params) {
    }

    @Override
    public void onSuccess() {
    }
}
