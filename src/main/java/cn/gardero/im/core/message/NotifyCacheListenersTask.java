/*
 * Runs on the io executor after AddMessageListWithCacheCallback and passes each non-empty group on
 * through the processor. added holds messages with index -1 or lower and changed holds those above
 * -1; each processor call posts again to the io executor.
 */
package cn.gardero.im.core.message;

import java.util.List;

class NotifyCacheListenersTask implements Runnable {

    final AddMessageListWithCacheCallback callback;
    final List added;
    final List changed;

    NotifyCacheListenersTask(AddMessageListWithCacheCallback callback, List added, List changed) {
        this.callback = callback;
        this.added = added;
        this.changed = changed;
    }

    @Override
    public void run() {
        if (!added.isEmpty()) {
            this.callback.task.processor.notifyMessagesAdded(this.callback.task.chatId, this.added);
        }

        if (!changed.isEmpty()) {
            this.callback.task.processor.notifyMessagesChanged(this.callback.task.chatId, this.changed);
        }
    }
}
