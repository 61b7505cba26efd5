/*
 * Counterpart of NotifyCacheListenersTask for AddMessageListCallback: empty groups are skipped,
 * added (index -1 or lower) goes to notifyMessagesAdded and changed (index above -1) goes to
 * notifyMessagesChanged, each of which posts again to the io executor.
 */
package cn.gardero.im.core.message;

import java.util.List;

class NotifyListenersTask implements Runnable {

    final AddMessageListCallback callback;
    final List added;
    final List changed;

    NotifyListenersTask(AddMessageListCallback callback, List added, List changed) {
        this.callback = callback;
        this.added = added;
        this.changed = changed;
    }

    @Override
    public void run() {
        if (!this.added.isEmpty()) {
            this.callback.task.processor.notifyMessagesAdded(this.callback.task.chatId, this.added);
        }

        if (!this.changed.isEmpty()) {
            this.callback.task.processor.notifyMessagesChanged(this.callback.task.chatId, this.changed);
        }
    }
}
