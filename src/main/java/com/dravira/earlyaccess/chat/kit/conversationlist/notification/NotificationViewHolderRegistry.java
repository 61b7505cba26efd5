/*
 * Maps each notification class to the view holder class that draws it, keyed by the
 * NotificationType annotation on the holder. The singleton is created lazily and registers its two
 * default holders while it is built. More holders can be added with register, and lookups use the
 * notification's exact runtime class.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.notification;

import com.dravira.earlyaccess.chat.kit.conversationlist.notification.viewholder.ConnectionNotificationViewHolder;
import com.dravira.earlyaccess.chat.kit.conversationlist.notification.viewholder.NotificationViewHolder;
import com.dravira.earlyaccess.chat.kit.conversationlist.notification.viewholder.PcOnlineNotificationViewHolder;
import com.dravira.earlyaccess.im.kit.annotation.NotificationType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;

import java.util.HashMap;
import java.util.Map;

public class NotificationViewHolderRegistry {
    private static NotificationViewHolderRegistry instance;
    private Map<Class<? extends Notification>, Class<? extends NotificationViewHolder>> viewHolderTypes;

    private NotificationViewHolderRegistry() {
        registerDefaults();
    }

    /**
     * Synchronized so that two first calls on different threads cannot build two instances.
     */
    public synchronized static NotificationViewHolderRegistry getInstance() {
        if (instance == null) {
            instance = new NotificationViewHolderRegistry();
        }

        return instance;
    }

    private void registerDefaults() {
        viewHolderTypes = new HashMap<>();

        this.register(PcOnlineNotificationViewHolder.class);
        this.register(ConnectionNotificationViewHolder.class);
    }

    /**
     * Throws IllegalArgumentException unless the holder has both NotificationType and
     * ViewHolderLayout. ViewHolderLayout is only checked, not stored. A later holder for the same
     * notification type replaces the earlier one.
     */
    public void register(Class<? extends NotificationViewHolder> viewHolderClass) {
        NotificationType notificationType = viewHolderClass.getAnnotation(NotificationType.class);
        ViewHolderLayout viewHolderLayout = viewHolderClass.getAnnotation(ViewHolderLayout.class);
        if (notificationType == null || viewHolderLayout == null) {
            throw new IllegalArgumentException("missing annotation");
        }

        viewHolderTypes.put(notificationType.value(), viewHolderClass);
    }

    public Class<? extends NotificationViewHolder> findViewHolderType(Notification notification) {
       // Matches the exact class only. A subclass of a registered type, or any unregistered class,
       // yields null.
       return viewHolderTypes.get(notification.getClass());
    }

}
