/*
 * Runnable that addOrUpdateMessageList puts on the work executor; it asks the store to fill
 * indexes for the messages and then continues in AddMessageListCallback, which reads this task's
 * fields.
 */
package cn.gardero.im.core.message;

import java.util.List;

import im.sdk.log.Logger;

class AddMessageListTask implements Runnable {

    final MessageDataProcessor processor;
    final List messages;
    final String chatId;
    final int flag;
    final boolean notifyListeners;

    AddMessageListTask(MessageDataProcessor processor, List messages, String chatId, int flag, boolean notifyListeners) {
        this.processor = processor;
        this.messages = messages;
        this.chatId = chatId;
        this.flag = flag;
        this.notifyListeners = notifyListeners;
    }

    @Override
    public void run() {
        // A null list stops here with no store call and no notification, while an empty list still
        // goes through every step.
        if (this.messages == null) return;
        Logger.info("MessageDataProcessor", "addOrUpdateMessageList >> size: %s", this.messages.size());
        this.processor.messageStore.fillMessagesIndex(this.chatId, this.messages, new AddMessageListCallback(this), false);
    }
}
