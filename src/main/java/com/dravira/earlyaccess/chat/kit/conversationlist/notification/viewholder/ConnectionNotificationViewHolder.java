/*
 * Shows a connection-status notification as a row in the conversation list. bindItem casts the
 * notification and puts its status into the bound text view, and tapping that text shows a short
 * toast. statusTextView is set by ConnectionNotificationViewHolder_ViewBinding, so that binding
 * must run before bindItem.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.notification.viewholder;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversationlist.notification.ConnectionStatusNotification;
import com.dravira.earlyaccess.chat.kit.conversationlist.notification.Notification;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.NotificationType;

@ViewHolderLayout(resId = R.layout.conversationlist_item_notification_connection_status)
@NotificationType(ConnectionStatusNotification.class)
public class ConnectionNotificationViewHolder extends NotificationViewHolder {

    /**
     * Set in the ViewBinding constructor and set back to null by its unbind.
     */
    @BindView(R.id.statusTextView)
    TextView statusTextView;

    public ConnectionNotificationViewHolder(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void bindItem(View itemView, Notification notification) {
        // Passing any other Notification subtype makes this cast throw ClassCastException.
        ConnectionStatusNotification statusNotification = (ConnectionStatusNotification) notification;
        statusTextView.setText(statusNotification.getStatus());
    }


    @OnClick(R.id.statusTextView)
    public void onClick() {
        // The toast takes its context from the fragment held by NotificationViewHolder.
        Toast.makeText(fragment.getContext(), "status on Click", Toast.LENGTH_SHORT).show();
    }

}
