/*
 * Renders a tip notification as one line of text. bind lets the parent run first, then asks the
 * message's notification content to format itself against the whole message, and shows the result.
 * Every menu action is reported as enabled for these rows.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.notification.NotificationMessageContent;
import com.dravira.earlyaccess.chat.bean.message.notification.TipNotificationContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;

@ViewHolderLayout(resId = R.layout.conversation_item_notification)
@MessageContentType(TipNotificationContent.class)
public class SimpleNotificationMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.notificationTextView)
    TextView notificationTextView;

    public SimpleNotificationMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void bind(SelectableMessage message, int position) {
        super.bind(message, position);
        bindNotificationText(message);
    }

    @Override
    public boolean isActionEnabled(SelectableMessage message, String action) {
        return true;
    }

    /**
     * Any failure is printed and replaced by a fixed fallback text, so a bad message still gets a
     * row and the bind does not crash. The content may not be a NotificationMessageContent, which
     * makes the cast throw ClassCastException, or formatNotification itself may throw.
     */
    protected void bindNotificationText(SelectableMessage message) {
        String notificationText;
        try {
            NotificationMessageContent notificationMsgContent = (NotificationMessageContent) message.message.content;
            notificationText = notificationMsgContent.formatNotification(message.message);
        } catch (Exception e) {
            e.printStackTrace();
            notificationText = "message is invalid";
        }
        notificationTextView.setText(notificationText);
    }
}
