/*
 * Runnable queued by addOrUpdateMessageListCached. Depending on the shared isNew flag, it either
 * marks messages read directly, or first has the store fill indexes and then continues in
 * AddMessageListWithCacheCallback.
 */
package cn.gardero.im.core.message;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import im.sdk.log.Logger;

class AddMessageListWithCacheTask implements Runnable {

    final MessageDataProcessor processor;
    final List messages;
    /**
     * The processor's skip flag, settled before the task is submitted; true means the single
     * message skips index filling.
     */
    final AtomicBoolean isNew;
    final String chatId;
    final int flag;
    final boolean notifyListeners;

    AddMessageListWithCacheTask(MessageDataProcessor processor, List messages, AtomicBoolean isNew, String chatId, int flag,
                                boolean notifyListeners) {
        this.processor = processor;
        this.messages = messages;
        this.isNew = isNew;
        this.chatId = chatId;
        this.flag = flag;
        this.notifyListeners = notifyListeners;
    }

    @Override
    public void run() {
        if (this.messages == null) return;
        // When true, the messages are marked read at once with no index fill and no notification
        // from this task; a null list never reaches this check.
        if (this.isNew.get()) {
            this.processor.messageStore.markMessagesRead(this.chatId, this.messages, this.flag);
        } else {
            Logger.info("MessageDataProcessor", "addOrUpdateMessageList >> size: %s", this.messages.size());
            this.processor.messageStore.fillMessagesIndex(this.chatId, this.messages,
                    new AddMessageListWithCacheCallback(this), false);
        }
    }
}
