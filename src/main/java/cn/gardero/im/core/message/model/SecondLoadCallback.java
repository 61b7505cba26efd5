/*
 * Second stage of the lookup chain, reading all its state through the FirstLoadCallback it wraps.
 * A hit is posted to the owner's mainThreadExecutor as a SecondSuccessTask, while a miss runs
 * queryLastMessage with chatType 3 and hands off to a ThirdLoadCallback.
 */
package cn.gardero.im.core.message.model;

import im.kit.callback.ResultCallback;
import im.sdk.log.Logger;

import cn.gardero.im.core.entity.MessageInfo;

class SecondLoadCallback implements ResultCallback<MessageInfo> {

    final FirstLoadCallback first;

    SecondLoadCallback(FirstLoadCallback callback) {
        this.first = callback;
    }

    @Override
    public void onSuccess(final MessageInfo result) {
        Logger.info("ChatModule#MessageModule#MessageLocalModel", "loadMessage >> success second chatType: %s messageId: %s", 2, first.messageId, (System.currentTimeMillis() - first.startTime));
        first.owner.mainThreadExecutor.execute(new SecondSuccessTask(this, result));
    }

    @Override
    public void onFailure(String errCode, String errMessage) {
        Logger.info("ChatModule#MessageModule#MessageLocalModel", "loadMessage >> failure second chatType: %s messageId: %s", 2, first.messageId, (System.currentTimeMillis() - first.startTime));
        first.owner.queryLastMessage(first.userId, 3, first.messageId, new ThirdLoadCallback(this));
    }
}
