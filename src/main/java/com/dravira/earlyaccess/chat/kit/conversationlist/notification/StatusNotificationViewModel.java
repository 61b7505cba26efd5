/*
 * Holds the status notifications and signals each change through a LiveData whose values carry no
 * data. Observers re-read getNotifications after each signal. That getter returns a copy, so
 * readers cannot change the held list.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.notification;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dravira.earlyaccess.im.kit.viewmodel.ConversationListContract;

import java.util.ArrayList;
import java.util.List;

public class StatusNotificationViewModel extends ViewModel implements ConversationListContract {

    /**
     * Created only by getUpdates. Changes made before anyone calls getUpdates post no signal.
     */
    private MutableLiveData<Object> updateSignal;

    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        if (this.notifications == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(this.notifications);
    }

    public LiveData<Object> getUpdates() {
        if (this.updateSignal == null) {
            this.updateSignal = new MutableLiveData<>();
        }
        return updateSignal;
    }

    public void remove(Notification notification) {
        if (notifications != null && !notifications.isEmpty()) {
            // Matching uses equals. No signal is posted when the notification is absent.
            if (notifications.contains(notification)) {
                notifications.remove(notification);
                if (updateSignal != null) {
                    updateSignal.postValue(new Object());
                }
            }
        }
    }

    public void addOrUpdate(Notification notification) {
        if (notifications == null) {
            notifications = new ArrayList<>();
        }
        // An equal notification is replaced at its existing index, so order is kept and no
        // duplicates build up. A new notification goes to the end.
        if (!notifications.contains(notification)) {
            this.notifications.add(notification);
        } else {
            notifications.set(notifications.indexOf(notification), notification);
        }
        if (updateSignal != null) {
            // postValue may be called from any thread. Several posts made before the main thread
            // runs reach observers only once.
            updateSignal.postValue(new Object());
        }
    }
}
