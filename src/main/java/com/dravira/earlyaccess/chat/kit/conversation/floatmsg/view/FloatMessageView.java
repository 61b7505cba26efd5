package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.interlayer.messageservice.MessageExtUtils;

/**
 * A card floating over the chat for one custom message. show() inflates getLayoutId() into the
 * container, binds the subclass's views and fills them in bindContent; the message is then marked
 * "hasShow" so it floats only once. dismiss() takes the card away for good.
 */
public abstract class FloatMessageView {
    protected final ConversationFragment fragment;
    protected final Message message;
    private final ViewGroup container;
    private View view;
    private Unbinder unbinder;

    public FloatMessageView(ConversationFragment fragment, ViewGroup container, Message message) {
        this.fragment = fragment;
        this.container = container;
        this.message = message;
    }

    protected abstract int getLayoutId();

    protected abstract void bindContent(View view, CustomMessageContent content);

    public void show() {
        if (view != null) {
            return;
        }
        view = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        container.addView(view);
        message.updateExtensions(MessageExtUtils.HAS_SHOW, true);
        ChatFacade.getDataStore().updateMessage(message);
        bindContent(view, (CustomMessageContent) message.content);
    }

    public boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    /**
     * A card under a newer one gives way to it.
     */
    public void collapse() {
        dismiss();
    }

    public void dismiss() {
        if (view != null) {
            onDestroy();
        }
    }

    /**
     * Removes the card; subclasses release what they registered, then call super.
     */
    protected void onDestroy() {
        container.removeView(view);
        unbinder.unbind();
        view = null;
    }
}
