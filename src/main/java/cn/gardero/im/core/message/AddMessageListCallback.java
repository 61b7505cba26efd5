/*
 * Finishes the work of AddMessageListTask once the store has filled message indexes: it splits the
 * task's messages by index, marks them read in the store, and, if the task asks for notification,
 * hands both groups to NotifyListenersTask on the io executor. The list passed to onResult is
 * ignored, and all data comes from the task.
 */
package cn.gardero.im.core.message;

import cn.gardero.im.core.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import im.kit.sdk.chat.result.ResultListener;
import im.sdk.log.Logger;

class AddMessageListCallback implements ResultListener<List<MessageInfo>> {

    final AddMessageListTask task;

    AddMessageListCallback(AddMessageListTask task) {
        this.task = task;
    }

    @Override
    public void onResult(List<MessageInfo> messageList) {
        Logger.info("MessageDataProcessor", "addOrUpdateMessageList >> size: %s after fill", this.task.messages.size());
        for (Object message : this.task.messages) {
            Logger.debug("MessageDataProcessor", "addOrUpdateMessageList >> item: %s", (MessageInfo) message);
        }
        List<MessageInfo> newMessages = new ArrayList<>();
        List<MessageInfo> changedMessages = new ArrayList<>();
        // The raw list is cast per element, so an element that is not a MessageInfo throws; for
        // example, index 3 lands in newMessages and index -1 lands in changedMessages.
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
        this.task.processor.ioExecutor.execute(new NotifyListenersTask(this, changedMessages, newMessages));
    }
}
