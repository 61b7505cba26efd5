/*
 * Renders messages whose content is UnknownMessageContent by showing a fixed text in place of the
 * content; contentTextView is injected by the generated
 * UnknownMessageContentViewHolder_ViewBinding, and all other behaviour comes from
 * NormalMessageContentViewHolder.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.UnknownMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ReceiveLayout;
import com.dravira.earlyaccess.im.kit.annotation.SendLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;

/**
 * These annotations register the holder for UnknownMessageContent and give separate layouts for
 * sent and received messages, so both layouts must contain contentTextView.
 */
@ViewHolderMarker
@MessageContentType(UnknownMessageContent.class)
@SendLayout(resId = R.layout.conversation_item_unknown_send)
@ReceiveLayout(resId = R.layout.conversation_item_unknown_receive)
public class UnknownMessageContentViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.contentTextView)
    TextView contentTextView;

    public UnknownMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }


    @Override
    public void bindContent(SelectableMessage selectableMessage) {
        // The message content is ignored, so every unknown message shows the same text.
        contentTextView.setText("不支持的消息类型");
    }
}
