/*
 * Pairs PlainNotification with the conversationlist_item_notification_pc_online layout, as
 * declared by the two annotations on the class.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.notification.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversationlist.notification.Notification;
import com.dravira.earlyaccess.chat.kit.conversationlist.notification.PlainNotification;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.NotificationType;

@ViewHolderLayout(resId = R.layout.conversationlist_item_notification_pc_online)
@NotificationType(PlainNotification.class)
public class PcOnlineNotificationViewHolder extends NotificationViewHolder {
    public PcOnlineNotificationViewHolder(Fragment fragment) {
        super(fragment);
    }

    /**
     * The method body is empty, so the row shows only what the layout itself contains and ignores
     * the notification's data.
     */
    @Override
    public void bindItem(View itemView, Notification notification) {

    }

}
