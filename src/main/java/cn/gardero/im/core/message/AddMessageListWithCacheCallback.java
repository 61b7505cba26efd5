/*
 * Finishes AddMessageListWithCacheTask after the store fills indexes, using the same steps as
 * AddMessageListCallback: split the task's messages by index, mark them read in the store, then,
 * if notification is on, queue NotifyCacheListenersTask on the io executor. The onResult argument
 * is not used.
 */
package cn.gardero.im.core.message;

import cn.gardero.im.core.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import im.kit.sdk.chat.result.ResultListener;
import im.sdk.log.Logger;

class AddMessageListWithCacheCallback implements ResultListener<List<MessageInfo>> {

    final AddMessageListWithCacheTask task;

    AddMessageListWithCacheCallback(AddMessageListWithCacheTask task) {
        this.task = task;
    }

    @Override
    public void onResult(List<MessageInfo> value) {
        Logger.info("MessageDataProcessor", "addOrUpdateMessageList >> size: %s after fill", this.task.messages.size());
        for (Object message : this.task.messages) {
            Logger.debug("MessageDataProcessor", "addOrUpdateMessageList >> item: %s", (MessageInfo) message);
        }
        List<MessageInfo> newMessages = new ArrayList<>();
        List<MessageInfo> changedMessages = new ArrayList<>();
        // An index above -1 goes to newMessages and anything else to changedMessages; each element
        // must be a MessageInfo for the cast to hold.
        for (MessageInfo message : (List<MessageInfo>) this.task.messages) {
            if (message.getIndex() > -1) {
                newMessages.add(message);
            } else {
                changedMessages.add(message);
            }
        }
        this.task.processor.messageStore.markMessagesRead(this.task.chatId, this.task.messages, this.task.flag);
        if (!this.task.notifyListeners) return;
        // messages without index are reported as added, indexed ones as changed
        this.task.processor.ioExecutor.execute(new NotifyCacheListenersTask(this, changedMessages, newMessages));
    }
}
