package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.notification.RecallMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;

/**
 * The notice left in place of a recalled message ("你撤回了一条消息").
 */
@ViewHolderLayout(resId = R.layout.conversation_item_notification)
@MessageContentType(RecallMessageContent.class)
public class RecallMessageContentViewHolderSimple extends SimpleNotificationMessageContentViewHolder {

    public RecallMessageContentViewHolderSimple(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }
}
