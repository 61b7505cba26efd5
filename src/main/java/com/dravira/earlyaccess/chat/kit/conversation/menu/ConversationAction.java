/*
 * Base type for an action offered on selected messages in a conversation; subclasses supply the
 * title, icon and execute step, and may override the defaults for confirmation, visibility and
 * ordering. attach must run before execute wherever a subclass uses the fragment or conversation
 * fields, as DeleteMessagesAction does with fragment.
 */
package com.dravira.earlyaccess.chat.kit.conversation.menu;

import android.content.Context;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;

import java.util.List;

public abstract class ConversationAction {
    protected ConversationFragment fragment;
    protected Conversation conversation;

    public final void attach(ConversationFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    public abstract String getTitle(Context context);

    public abstract int getIconResId();

    public abstract void execute(List<SelectableMessage> messages);

    public boolean isConfirmRequired() {
        return false;
    }

    /**
     * Returning true drops the action from ConversationActionRegistry.getActionsFor for that
     * conversation.
     */
    public boolean isHidden(Conversation conversation) {
        return false;
    }

    public String getConfirmMessage() {
        return "";
    }

    public int getOrder() {
        return 0;
    }

}
