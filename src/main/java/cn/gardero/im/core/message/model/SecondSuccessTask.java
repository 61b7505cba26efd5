/*
 * Runnable posted by SecondLoadCallback that hands the found message to the caller's original
 * callback, which it reaches through the first stage.
 */
package cn.gardero.im.core.message.model;

import cn.gardero.im.core.entity.MessageInfo;

class SecondSuccessTask implements Runnable {
    final SecondLoadCallback second;
    final MessageInfo info;

    SecondSuccessTask(SecondLoadCallback second, MessageInfo info) {
        this.second = second;
        this.info = info;
    }

    @Override
    public void run() {
        second.first.callback.onSuccess(info);
    }
}
