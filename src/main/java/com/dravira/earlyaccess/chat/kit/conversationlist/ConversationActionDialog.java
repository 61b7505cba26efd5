package com.dravira.earlyaccess.chat.kit.conversationlist;

import android.app.Dialog;
import android.view.View;

import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.viewholder.ConversationViewHolder;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

/**
 * Confirmation of a conversation menu action: OK runs the action's method on the row's holder
 * with (view, conversation).
 */
class ConversationActionDialog extends DialogListenerAdapter {
    private final ConversationListAdapter adapter;
    private final ConversationListAdapter.AnnotatedAction action;
    private final ConversationViewHolder viewHolder;
    private final View itemView;
    private final ConversationInfo conversationInfo;

    ConversationActionDialog(ConversationListAdapter adapter, ConversationListAdapter.AnnotatedAction action,
                             ConversationViewHolder viewHolder, View itemView, ConversationInfo conversationInfo) {
        this.adapter = adapter;
        this.action = action;
        this.viewHolder = viewHolder;
        this.itemView = itemView;
        this.conversationInfo = conversationInfo;
    }

    @Override
    public void onOkClick(Dialog dialog) {
        dialog.dismiss();
        try {
            action.method.invoke(viewHolder, itemView, conversationInfo);
        } catch (Exception e) {
            AppLog.logError("ConversationActionDialog", "action failed: " + action.annotation.tag(), e);
        }
    }

    @Override
    public void onCancelClick(Dialog dialog) {
        dialog.dismiss();
    }
}
