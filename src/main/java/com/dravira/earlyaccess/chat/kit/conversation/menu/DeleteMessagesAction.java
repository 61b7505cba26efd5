/*
 * Action that deletes the selected messages through the fragment's MessageViewModel, behind a
 * fixed confirmation prompt.
 */
package com.dravira.earlyaccess.chat.kit.conversation.menu;

import android.content.Context;

import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;

import java.util.List;

public class DeleteMessagesAction extends ConversationAction {
    @Override
    public String getTitle(Context context) {
        // Fixed title string; the passed context is not used.
        return "删除";
    }

    @Override
    public void execute(List<SelectableMessage> messages) {
        // fragment is set by attach, so attach must have run first; the view model is scoped to
        // that fragment, so repeated calls reuse one instance.
        MessageViewModel messageViewModel = ViewModelProviders.of(fragment).get(MessageViewModel.class);
        // Each selected message is deleted in list order. An empty list does nothing.
        for (SelectableMessage message : messages)
            messageViewModel.deleteMessage(message.message);
    }

    @Override
    public int getIconResId() {
        return R.mipmap.ic_delete;
    }

    @Override
    public boolean isConfirmRequired() {
        return true;
    }

    @Override
    public String getConfirmMessage() {
        return "确认删除?";
    }
}
