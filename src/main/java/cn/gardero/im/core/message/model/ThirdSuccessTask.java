/*
 * Runnable posted by ThirdLoadCallback that delivers the message found on the third lookup to the
 * caller's original callback.
 */
package cn.gardero.im.core.message.model;

import cn.gardero.im.core.entity.MessageInfo;

class ThirdSuccessTask implements Runnable {
    final ThirdLoadCallback third;
    final MessageInfo info;

    ThirdSuccessTask(ThirdLoadCallback third, MessageInfo info) {
        this.third = third;
        this.info = info;
    }

    @Override
    public void run() {
        third.second.first.callback.onSuccess(info);
    }
}
