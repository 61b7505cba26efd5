/*
 * Shows floating cards above a conversation for custom messages such as test codes and special
 * welfare offers. Messages arrive either from the visible list through checkLastMessage or from
 * the data-store listener added by register. Both paths go through handleMessage, which filters by
 * conversation target and canShowMessage, then posts showFloatView to the main thread. Open cards
 * are kept in floatViews, and each new card collapses the earlier ones still showing. A positive
 * group activity count dismisses all cards. release removes the cards, the listener and the
 * disposables, and register calls it first so that repeated registration leaves a single listener.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.SpecialWelfareMessageContent;
import com.dravira.earlyaccess.chat.bean.message.TestCodeMessageContent;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.act.GroupActViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view.CodeFloatMessageView;
import com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view.FloatMessageView;
import com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view.SpecialFloatMessageView;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.kit.utils.FragmentUtils;
import com.dravira.earlyaccess.im.listener.ImMessageListenerAdapter;
import com.dravira.earlyaccess.interlayer.messageservice.MessageExtUtils;
import im.sdk.log.Logger;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;
import com.dravira.earlyaccess.TalkApp;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatMsgHelper {
    private static final String TAG = "MessageService_Float";
    private ConversationFragment fragment;
    private GroupActViewModel viewModel;
    /**
     * Cards created by showFloatView, oldest first. refreshFloatViews prunes the ones no longer
     * showing.
     */
    private List<FloatMessageView> floatViews = new ArrayList<>();
    @BindView(R.id.floatContainer)
    FrameLayout floatContainer;
    @Nullable
    private CompositeDisposable disposables;
    public FloatMsgHelper(ConversationFragment fragment, View rootView) {
        this.fragment = fragment;
        ButterKnife.bind(this, rootView);
        viewModel = ViewModelProviders.of(fragment).get(GroupActViewModel.class);
        // The subscription is handed to the view model, not to disposables, so release does not
        // end it.
        viewModel.addDisposable(
                viewModel.observeCount()
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(integer -> {
                            Logger.log("GroupAct", "registerGroupActUpdate update, count = [" + String.valueOf(integer) + "]");
                            // A positive group activity count clears every card. This matches
                            // canShowMessage, which refuses new cards while group acts exist.
                            if (integer > 0 && floatViews.size() > 0) {
                                for (FloatMessageView floatView : floatViews) {
                                    floatView.dismiss();
                                }
                                floatViews.clear();
                            }
                        })
        );
    }

    public void checkLastMessage(List<SelectableMessage> messages, final int unreadCount) {
        final Message message = findLastMessage(messages, unreadCount);
        Logger.log(TAG, "checkLastInviteMessage:" + message + ",unread:" + String.valueOf(unreadCount));
        if (message != null) {
            handleMessage(message);
        }
    }

    @Nullable
    private Message findLastMessage(List<SelectableMessage> messages, int unread) {
        if (unread == 0 || messages.size() == 0) {
            return null;
        }
        // Scans newest to oldest over the whole list, not just the unread tail. With 5 messages
        // and unread 1, indices 4 down to 0 are checked until one passes canShowMessage.
        for (int i = messages.size() - 1; i >= 0 ; i--) {
            SelectableMessage uiMessage = messages.get(i);
            Message message = uiMessage.message;
            if (canShowMessage(message)) {
                return message;
            }
        }
        return null;
    }

    public void register() {
        // Releasing first keeps the listener from being added twice when register is called again.
        release();
        disposables = new CompositeDisposable();
        ChatFacade.getDataStore().addMessageListener(messageListener);
    }

    private void handleMessage(final Message message) {
        if (fragment == null || fragment.getConversation() == null) {
            Logger.log(TAG, "mConversation null");
            return;
        }

        // Drops messages whose conversation target differs from the open conversation.
        if (!fragment.getConversation().target.equals(message.conversation.target)) {
            Logger.log(TAG, "mConversation target not match");
            return;
        }
        if (!canShowMessage(message)) {
            return;
        }
        // Posted to the main handler so that building the card runs on the main thread.
        TalkApp.getMainHandler().post(() -> showFloatView(message));
    }

    /**
     * Returns false while any group acts are open, for non-custom content, for game beta task
     * content, for displayMode 1, and for a message whose HAS_SHOW extension is true.
     */
    private boolean canShowMessage(Message message) {
        if (viewModel.hasGroupActs()) {
            return false;
        }
        MessageContent content = message.content;
        if (!(content instanceof CustomMessageContent)) return false;
        if (content instanceof GameBetaTaskMessageContent) {
            return false;
        }
        if (((CustomMessageContent)content).displayMode == 1) {
            return false;
        }
        if (Boolean.TRUE.equals(message.getExtensions(MessageExtUtils.HAS_SHOW))) return false;
        return true;
    }


    private ImMessageListenerAdapter messageListener = new ImMessageListenerAdapter() {
        @Override
        public void onMessages(List<Message> delivered, boolean isDelete) {
            // Every delivered batch goes through handleMessage, whatever isDelete says.
            for (Message message : delivered) {
                handleMessage(message);
            }
        }
    };
    private void showFloatView(Message message) {
        CustomMessageContent content = (CustomMessageContent) message.content;
        // The fragment may have become inactive between the post and this run.
        if (!FragmentUtils.isActive(fragment)) {
            return;
        }
        FloatMessageView container = null;
        // Only test-code and special-welfare content produce a card. Other custom content passes
        // canShowMessage but is ignored here.
        if (content instanceof TestCodeMessageContent) {
            container = new CodeFloatMessageView(fragment, floatContainer, message);
        } else if (content instanceof SpecialWelfareMessageContent){
            container = new SpecialFloatMessageView(fragment, floatContainer, message);
        }
        if (container != null) {
            // Before the new card is added, earlier cards that are no longer showing are dismissed
            // and dropped, and collapse is called on the ones still showing, so the newest card is
            // the only one left expanded.
            if (!floatViews.isEmpty()) {
                refreshFloatViews();
            }
            floatViews.add(container);
            container.show();
        }
    }

    private void refreshFloatViews() {
        Iterator<FloatMessageView> iterator = floatViews.iterator();
        while (iterator.hasNext()) {
            FloatMessageView floatView = iterator.next();
            if (!floatView.isShowing()) {
                floatView.dismiss();
                iterator.remove();
            } else {
                floatView.collapse();
            }
        }
    }

    public void release() {
        // Also called at the start of register.
        for (FloatMessageView floatView : floatViews) {
            floatView.dismiss();
        }
        if (disposables != null) {
            disposables.dispose();
        }
        ChatFacade.getDataStore().removeMessageListener(messageListener);
    }
}
