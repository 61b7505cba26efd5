/*
 * Keeps a conversation service reference while discarding the result of the operation it receives:
 * neither onError nor onSuccess runs any code.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import im.draft.callback.Callback;

class ConversationFlagCallbackB implements Callback {
    final ConversationServiceImpl conversationService;

    ConversationFlagCallbackB(ConversationServiceImpl conversationService) {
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
