/*
 * Feeds a list of SelectableMessage items to a RecyclerView and builds one view holder per
 * combination of message direction and content type. getItemType packs a message's direction and
 * content type into one view type. onCreateDefViewHolder unpacks it, asks
 * MessageViewHolderRegistry for the holder class, reads that class's layout annotations, inflates
 * a send, receive or notification container, fills its ViewStub and builds the holder by
 * reflection. Non-notification holders marked with ViewHolderMarker get a long-press menu built
 * from their MenuAction methods, filtered for the pressed message and for the group context from
 * setGroupContext. NormalMessageContentViewHolder holders also get portrait click callbacks.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.core.MessageDirection;
import com.dravira.earlyaccess.chat.bean.message.core.MessageStatus;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ImPermit;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.MessageContentViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.MessageViewHolderRegistry;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.TitleNotificationMessageContentViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.provider.DefaultLoadingViewHolder;
import com.dravira.earlyaccess.im.kit.annotation.MenuAction;
import com.dravira.earlyaccess.im.kit.annotation.ReceiveLayout;
import com.dravira.earlyaccess.im.kit.annotation.SendLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.interlayer.ag.AgimLog;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.widget.ContextMenuPopup;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MessageAdapter extends BaseProviderMultiAdapter<SelectableMessage> implements LoadMoreModule {

    /**
     * The owning screen: it supplies the Context for inflation and strings and is passed into
     * every holder constructor.
     */
    private ConversationFragment fragment;

    /**
     * Optional portrait callbacks, set through setClickListener and setLongClickListener and read
     * at tap time, so they may be set after holders already exist.
     */
    private ConversationMessageAdapter.OnPortraitClickListener clickListener;

    private ConversationMessageAdapter.OnPortraitLongClickListener longClickListener;

    /**
     * A long press is consumed (returns true) only when a listener is set and the holder still
     * maps to a current item; otherwise false lets the press fall through.
     */
    private void bindPortraitLongClick(MessageContentViewHolder holder, View itemView) {
        itemView.findViewById(R.id.portraitImageView).setOnLongClickListener(view -> {
            if (longClickListener != null) {
                // The position is read at press time because the holder may have been rebound or
                // removed since it was created; -1 marks a holder that is no longer in the
                // adapter.
                int pos = holder.getAdapterPosition();
                if ((!isInvalidPosition(pos))) {
                    SelectableMessage sm = getItem(pos);
                    longClickListener.onLongClick(view, sm.message);
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * True for -1 and for anything at or past getData().size().
     */
    private boolean isInvalidPosition(int pos) {
        return pos < 0 || pos >= getData().size();
    }

    /**
     * Uses the same position check as the long-press version, written inline; a tap on a stale
     * holder is ignored without calling the listener.
     */
    private void bindPortraitClick(MessageContentViewHolder holder, View itemView) {
        itemView.findViewById(R.id.portraitImageView).setOnClickListener(view -> {
            if (clickListener != null) {
                int pos = holder.getAdapterPosition();
                if ((pos >= 0 && pos < getData().size())) {
                    SelectableMessage sm = getItem(pos);
                    clickListener.onClick(sm.message);
                }
            }
        });
    }

    public MessageAdapter(ConversationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @NotNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Loading rows use the layout id itself as their view type; getItemType returns it for
        // null items and for messages without content.
        if (viewType == R.layout.conversation_item_loading) {
            LayoutInflater inflater = LayoutInflater.from(this.fragment.getContext());
            View view = inflater.inflate(R.layout.conversation_item_loading, parent, false);
            return new DefaultLoadingViewHolder(view);
        }

        // Unpacks getItemType's encoding: for view type (1 << 24) | 3 = 16777219, direction is
        // 16777219 >> 24 = 1 and the registry key is 16777219 & 0x7FFFFF = 3.
        int sendLayoutResId = 0;
        int direction = viewType >> 24;

        Class<? extends MessageContentViewHolder> clazz = MessageViewHolderRegistry.getInstance().getMessageViewHolder(0x7FFFFF & viewType);
        SendLayout sendLayout = clazz.getAnnotation(SendLayout.class);
        ReceiveLayout receiveLayout = clazz.getAnnotation(ReceiveLayout.class);
        ViewHolderLayout holderLayout = clazz.getAnnotation(ViewHolderLayout.class);

        // SendLayout takes precedence over the generic ViewHolderLayout; with neither, the id
        // stays 0 and the send branch below falls back to the unknown-message layout.
        if (sendLayout != null) {
            sendLayoutResId = sendLayout.resId();
        } else if (holderLayout != null) {
            sendLayoutResId = holderLayout.resId();
        }

        // The receive id resolves the same way, with ReceiveLayout taking precedence and 0 leading
        // to the unknown receive layout.
        int receiveLayoutResId = 0;
        if (receiveLayout != null) {
            receiveLayoutResId = receiveLayout.resId();
        } else if (holderLayout != null) {
            receiveLayoutResId = holderLayout.resId();
        }


        View contentView;
        ViewStub stub;
        // Notification holders (the title one and any NotificationMessageContentViewHolder
        // subclass) share one container whatever the direction, and their content comes only from
        // ViewHolderLayout.
        if (clazz == TitleNotificationMessageContentViewHolder.class) {
            contentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversation_item_notification_containr, parent, false);
            stub = contentView.findViewById(R.id.contentViewStub);
            stub.setLayoutResource(holderLayout.resId());
        } else if (NotificationMessageContentViewHolder.class.isAssignableFrom(clazz)) {
            //通知类消息
            contentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversation_item_notification_containr, parent, false);
            stub = contentView.findViewById(R.id.contentViewStub);
            stub.setLayoutResource(holderLayout.resId());
        } else if (direction == 0) {
            contentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversation_item_message_container_send, parent, false);
            stub = contentView.findViewById(R.id.contentViewStub);
            stub.setLayoutResource(sendLayoutResId > 0 ? sendLayoutResId : R.layout.conversation_item_unknown_send);
        } else {
            contentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversation_item_message_container_receive, parent, false);
            stub = contentView.findViewById(R.id.contentViewStub);
            stub.setLayoutResource(receiveLayoutResId > 0 ? receiveLayoutResId : R.layout.conversation_item_unknown_receive);
        }

        try {
            // Inflating the stub replaces it with the content layout; an ImageView root has its
            // drawable cleared, so whatever drawable the layout declares does not show until bind
            // sets one.
            View itemView = stub.inflate();
            if (itemView instanceof ImageView) {
                ((ImageView) itemView).setImageDrawable(null);
            }
            // Each registered holder class needs a public constructor taking
            // (ConversationFragment, RecyclerView.Adapter, View); the holder receives the whole
            // container, not only the stub content.
            Constructor<? extends MessageContentViewHolder> constructor = clazz.getConstructor(ConversationFragment.class, RecyclerView.Adapter.class, View.class);
            final MessageContentViewHolder holder = constructor.newInstance(fragment, this, contentView);

            if (holder instanceof NotificationMessageContentViewHolder) {
                // 通知类消息不需要长按菜单回调
                return holder;
            }
            addLongClickMenu(clazz, holder, contentView);

            if (holder instanceof NormalMessageContentViewHolder) {
                bindPortraitClick(holder, contentView);
                bindPortraitLongClick(holder, contentView);
            }
            return holder;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * The group and the current member, used by the recall permission check in the long-press
     * menu; both stay null until setGroupContext is called.
     */
    private GroupInfo groupInfo;
    private GroupMember groupMember;

    public void setGroupContext(GroupInfo info, GroupMember me) {
        groupInfo = info;
        groupMember = me;
    }

    @Override
    protected int getItemType(@NotNull List<? extends SelectableMessage> data, int position) {
        if (getItem(position) == null) {
            return R.layout.conversation_item_loading;
        }

        Message msg = getItem(position).message;
        if (msg.content == null) {
            return R.layout.conversation_item_loading;
        }

        // Direction goes into bits 24 and up and the content type into the low bits, matching the
        // shift and mask onCreateDefViewHolder uses to split them.
        int direction = msg.direction.value();
        direction = direction << 24;
        direction |= msg.content.getType();
        return direction;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, SelectableMessage model) {
        // A holder that fell back to the default type is left unbound here.
        if (helper instanceof MessageContentViewHolder) {
            ((MessageContentViewHolder) helper).bind(model, helper.getAdapterPosition());
        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, SelectableMessage selectableMessage, @NotNull List<?> payloads) {
        // Payload updates rebind the whole item; the payload contents are not looked at.
        convert(helper, selectableMessage);
    }

    /**
     * Pairs a menu method with its MenuAction, so the list can be filtered and sorted by
     * annotation while keeping the method to invoke.
     */
    private static class AnnotatedMethod {
        MenuAction annotation;
        Method method;

        public AnnotatedMethod(MenuAction annotation, Method method) {
            this.annotation = annotation;
            this.method = method;
        }
    }

    private void addLongClickMenu(Class<? extends MessageContentViewHolder> clazz, MessageContentViewHolder holder, View itemView) {
        // Only holder classes that carry ViewHolderMarker get the menu; all other holders get no
        // menu listener at all.
        if (!clazz.isAnnotationPresent(ViewHolderMarker.class)) {
            return;
        }

        View.OnLongClickListener listener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The menu is rebuilt on every long press from the current item, so the filtering
                // reflects the message status and the group context at that moment.
                int pos = holder.getAdapterPosition();
                if (isInvalidPosition(pos)) {
                    return false;
                }

                final SelectableMessage currentMsg = getItem(pos);
                AgimLog.info("CurrentMsg:%s", currentMsg.message);
                // Methods come from the holder class and each of its MessageContentViewHolder
                // ancestors; only those annotated with MenuAction become candidate entries.
                List<Method> methods = getAnnotatedMethods(clazz);
                final List<AnnotatedMethod> annoatedMethods = new ArrayList<>();
                for (Method m : methods) {
                    if (!m.isAnnotationPresent(MenuAction.class)) {
                        continue;
                    }
                    annoatedMethods.add(new AnnotatedMethod(m.getAnnotation(MenuAction.class), m));
                }

                if (annoatedMethods.isEmpty()) {
                    return false;
                }

                // The iterator allows entries to be removed during the loop. An entry is dropped
                // as soon as isActionEnabled returns true for its tag, before any other check.
                Iterator<AnnotatedMethod> iter = annoatedMethods.iterator();
                while (iter.hasNext()) {
                    MenuAction action = iter.next().annotation;
                    if (holder.isActionEnabled(currentMsg, action.tag())) {
                        iter.remove();
                        continue;
                    }

                    // Recall stays when Message.canRecall accepts the message; otherwise it stays
                    // only if the member holds the CANCEL permit in the group.
                    if (action.tag().equals("recall")){
                        if (Message.canRecall(currentMsg.message)){
                            continue;
                        }
                        if (!GroupMember.hasPermit(groupInfo, groupMember, ImPermit.CANCEL)){
                            iter.remove();
                            continue ;
                        }
                    }

                    // Report is removed for the user's own sent messages and for any
                    // CustomMessageContent.
                    if (action.tag().equals("report")){
                        // check 是否为其他人的消息
                        Message msg = currentMsg.message;
                        if (msg.content instanceof CustomMessageContent || msg.direction == MessageDirection.Send){
                            iter.remove();
                            continue;
                        }
                    }

                    // For a message whose send failed, only delete and clip survive.
                    if (currentMsg.message.status == MessageStatus.Send_Failure) {
                        if (!action.tag().equals("delete") && !action.tag().equals("clip")) {
                            iter.remove();
                        }
                    }

                    // Once every entry has been removed, the press is not consumed and no popup
                    // appears.
                    if (annoatedMethods.isEmpty()) {
                        return false;
                    }
                }

                // Sorts by ascending priority: an action with priority 1 is listed before one with
                // priority 5.
                Collections.sort(annoatedMethods, (o1, o2) -> o1.annotation.priority() - o2.annotation.priority());
                List<String> menuTitles = new ArrayList<>(annoatedMethods.size());

                // A nonzero titleResId takes precedence over the literal title. menuTitles keeps
                // the sorted order, so a popup index maps straight back into annoatedMethods.
                for (AnnotatedMethod am : annoatedMethods) {
                    if (am.annotation.titleResId() != 0) {
                        menuTitles.add(fragment.getString(am.annotation.titleResId()));
                    } else {
                        menuTitles.add(am.annotation.title());
                    }
                }

                // The popup is anchored at the horizontal middle of the content frame, 10 px below
                // its top on screen: a frame at x 100 that is 300 wide gives x = 250.
                int[] location = new int[2];
                FrameLayout contentLayout = itemView.findViewById(R.id.contentFrameLayout);
                contentLayout.getLocationOnScreen(location);
                int x = location[0] + contentLayout.getWidth() / 2;
                int y = location[1] + 10;

                ContextMenuPopup popup = new ContextMenuPopup(itemView.getContext());
                popup.show(itemView, pos, x, y, menuTitles, new ContextMenuPopup.ContextMenuListener() {
                    @Override
                    public void onItemClick(View parent, int pos, int index) {

                        try {

                            AnnotatedMethod selected = annoatedMethods.get(index);

                            // Actions with confirm() set run only after the dialog's OK button;
                            // cancel just dismisses the dialog. The prompt uses confirmPromptResId
                            // when it is nonzero, otherwise the literal confirmPrompt.
                            if (selected.annotation.confirm()) {

                                String confirmPrompt = selected.annotation.confirmPromptResId() != 0 ? fragment.getString(selected.annotation.confirmPromptResId()) : selected.annotation.confirmPrompt();

                                CommonDialogs.showInteractiveDialogWithDefaults(fragment.getContext(), confirmPrompt, "确认删除消息",
                                        "确定", "取消", new DialogListenerAdapter() {
                                            @Override
                                            public void onCancelClick(Dialog dialog) {
                                                super.onCancelClick(dialog);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onOkClick(Dialog dialog) {
                                                dialog.dismiss();
                                                try {
                                                    // Each menu method must accept (View,
                                                    // SelectableMessage), the arguments passed here and
                                                    // in the direct branch below.
                                                    selected.method.invoke(holder, itemView, currentMsg);
                                                } catch (IllegalAccessException e) {
                                                    e.printStackTrace();
                                                } catch (InvocationTargetException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            } else {
                                annoatedMethods.get(index).method.invoke(holder, itemView, currentMsg);
                            }

                        } catch (Exception e) {
                            // In the direct path, invocation errors, including exceptions thrown
                            // by the menu method, are logged rather than passed on.
                            AppLog.logError("ConversationAdapter", "onLongClickException", e);
                        }
                    }

                    @Override
                    public boolean canShow(View parent, View anchor, int position) {
                        return true;
                    }
                });

                return true;
            }
        };

        // The listener goes on the content frame and then on each clickable view inside it; a
        // clickable child handles the touch itself, so it needs the listener for a long press on
        // it to open the menu.
        View contentFrameLayout = itemView.findViewById(R.id.contentFrameLayout);
        contentFrameLayout.setOnLongClickListener(listener);
        setLongClickRecursive(contentFrameLayout, listener);
    }

    public void setClickListener(ConversationMessageAdapter.OnPortraitClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(ConversationMessageAdapter.OnPortraitLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Depth-first: children are handled before their parent, and views that are not clickable are
     * left alone.
     */
    private void setLongClickRecursive(View v, View.OnLongClickListener l) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                setLongClickRecursive(((ViewGroup) v).getChildAt(i), l);
            }
        }

        if (v.isClickable()) {
            v.setOnLongClickListener(l);
        }
    }


    // 向上扫描父类，收集所有声明的方法
    private List<Method> getAnnotatedMethods(Class clazz) {
        // Collects the methods declared by clazz, then recurses into its superclass, stopping at
        // the first ancestor that is not a MessageContentViewHolder. Subclass methods come before
        // inherited ones, and an override and the method it overrides both appear.
        List<Method> allMethods = new ArrayList<>();
        // add super's method
        if (MessageContentViewHolder.class.isAssignableFrom(clazz)) {
            allMethods.addAll(Arrays.asList(clazz.getDeclaredMethods()));
            allMethods.addAll(getAnnotatedMethods(clazz.getSuperclass()));
        }
        return allMethods;
    }
}
