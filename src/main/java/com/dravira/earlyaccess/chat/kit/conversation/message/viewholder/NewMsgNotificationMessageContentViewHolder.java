/*
 * Row for the new-message notification content type. The annotations link that content class to
 * its layout. bind writes the content's formatted text into one label and then always hides the
 * inherited time label, overriding whatever super.bind decided.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.notification.NewMsgNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.notification.NotificationMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;

/**
 * 通知消息 ViewHolder, 显示通知消息 UI 内容
 */
@ViewHolderLayout(resId = R.layout.conversation_item_notification_newmsg)
@MessageContentType(NewMsgNotificationContent.class)
public class NewMsgNotificationMessageContentViewHolder extends NotificationMessageContentViewHolder {

    /**
     * Bound by the matching binding class when the base constructor calls ButterKnife.bind.
     */
    @BindView(R.id.notificationTextView)
    TextView notificationTextView;

    public NewMsgNotificationMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);

    }

    /**
     * Every menu tag is enabled for this row, whatever the message.
     */
    public boolean isActionEnabled(SelectableMessage item, String tag) {
        return true;
    }
    
    @Override
    public void bind(SelectableMessage msg, int position) {
        super.bind(msg, position);
        bindNotification(msg);
        // Hidden after super.bind, so this row never shows a time, whatever gap bindTimeLabel
        // found.
        timeTextView.setVisibility(View.GONE);
    };
    
    protected void bindNotification(SelectableMessage msg) {
        // This fallback text stays when the content is not a NotificationMessageContent, which
        // makes the cast throw, or when formatNotification throws. The failure is only printed.
        String tip = "message is invalid";
        try {
            tip = ((NotificationMessageContent) msg.message.content).formatNotification(msg.message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationTextView.setText(tip);
    }
}
