/*
 * Common parent for notification rows. It adds nothing to MessageContentViewHolder and only
 * forwards the constructor arguments, so notification holders get the time label and view model
 * setup without the sender, avatar and status handling of normal rows.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;

/**
 * 通知消息 ViewHolder, 显示通知消息 UI 内容
 */
public abstract class NotificationMessageContentViewHolder extends MessageContentViewHolder {

    public NotificationMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);

    }

}
