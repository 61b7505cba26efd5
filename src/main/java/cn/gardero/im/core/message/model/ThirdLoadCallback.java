/*
 * Final stage of the lookup chain, reaching the shared state through SecondLoadCallback and
 * FirstLoadCallback. Both outcomes are posted to the owner's mainThreadExecutor: a hit as a
 * ThirdSuccessTask and a miss as a ThirdFailureTask carrying the third query's error, so earlier
 * misses are never reported to the caller.
 */
package cn.gardero.im.core.message.model;

import im.kit.callback.ResultCallback;
import im.sdk.log.Logger;

import cn.gardero.im.core.entity.MessageInfo;

class ThirdLoadCallback implements ResultCallback<MessageInfo> {
    final SecondLoadCallback second;

    ThirdLoadCallback(SecondLoadCallback callback) {
        this.second = callback;
    }

    @Override
    public void onSuccess(final MessageInfo result) {
        Logger.info("ChatModule#MessageModule#MessageLocalModel", "loadMessage >> success second chatType: %s messageId: %s", 3, second.first.messageId, (System.currentTimeMillis() - second.first.startTime));
        second.first.owner.mainThreadExecutor.execute(new ThirdSuccessTask(this, result));
    }

    @Override
    public void onFailure(final String errCode, final String errMessage) {
        Logger.info("ChatModule#MessageModule#MessageLocalModel", "loadMessage >> failure second chatType: %s messageId: %s", 3, second.first.messageId, (System.currentTimeMillis() - second.first.startTime));
        second.first.owner.mainThreadExecutor.execute(new ThirdFailureTask(this, errCode, errMessage));
    }
}
