/*
 * Base class for notification rows. It keeps the hosting Fragment for subclasses to use, and each
 * subclass fills one row's view from one Notification.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.notification.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravira.earlyaccess.chat.kit.conversationlist.notification.Notification;

public abstract class NotificationViewHolder {
    protected Fragment fragment;

    public NotificationViewHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    public abstract void bindItem(View itemView, Notification notification);
}
