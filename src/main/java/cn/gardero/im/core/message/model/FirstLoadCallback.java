/*
 * First stage of the lookup chain that queryMessageById starts. A hit goes straight to the
 * caller's callback on the current thread. A miss asks the owner to run queryLastMessage again
 * with chatType 2 and hands this object to a SecondLoadCallback, which reads the shared messageId,
 * start time, user and final callback from here.
 */
package cn.gardero.im.core.message.model;

import im.kit.callback.ResultCallback;
import im.sdk.log.Logger;

import cn.gardero.im.core.entity.MessageInfo;

class FirstLoadCallback implements ResultCallback<MessageInfo> {
    final MessageLocalModel owner;
    final String messageId;
    final long startTime;
    final ResultCallback callback;
    final String userId;

    FirstLoadCallback(MessageLocalModel owner, String messageId, long startTime, ResultCallback callback, String userId) {
        this.owner = owner;
        this.messageId = messageId;
        this.startTime = startTime;
        this.callback = callback;
        this.userId = userId;
    }

    @Override
    public void onSuccess(MessageInfo result) {
        Logger.info("ChatModule#MessageModule#MessageLocalModel", "loadMessage >> success first chatType: %s messageId: %s", 1, messageId, (System.currentTimeMillis() - startTime));
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(String errCode, String errMessage) {
        Logger.info("ChatModule#MessageModule#MessageLocalModel", "loadMessage >> failure first chatType: %s messageId: %s", 1, messageId, (System.currentTimeMillis() - startTime));
        // Later stages reach the single final callback through this object, so only that one
        // callback is ever answered.
        owner.queryLastMessage(userId, 2, messageId, new SecondLoadCallback(this));
    }
}
