/*
 * Feeds a RecyclerView with a conversation's messages, each wrapped in SelectableMessage so a
 * multi-select mode can track checked rows. getItemViewType packs the message direction and
 * content type into one int. onCreateViewHolder unpacks it, looks up the holder class in
 * MessageViewHolderRegistry, reads that class's layout annotations to fill a ViewStub inside a
 * send, receive or notification container, and builds the holder by reflection. A long press on a
 * row's content opens a popup built from the holder's @MenuAction methods, filtered by message
 * state and by the group permissions passed to setGroup. The add, insert, update, remove, append
 * and prepend methods edit the shared messages list and issue the matching fine-grained notify
 * call, while setMessages and setMode do not notify.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.core.MessageDirection;
import com.dravira.earlyaccess.chat.bean.message.core.MessageStatus;
import com.dravira.earlyaccess.chat.bean.message.notification.NewMsgNotificationContent;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ImPermit;
import com.dravira.earlyaccess.chat.kit.conversation.message.MessageItemView;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.LoadingViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.MessageContentViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.MessageViewHolderRegistry;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.NormalMessageContentViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.NotificationMessageContentViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.SimpleNotificationMessageContentViewHolder;
import com.dravira.earlyaccess.chat.kit.conversation.message.viewholder.TitleNotificationMessageContentViewHolder;
import com.dravira.earlyaccess.im.kit.annotation.MenuAction;
import com.dravira.earlyaccess.im.kit.annotation.ReceiveLayout;
import com.dravira.earlyaccess.im.kit.annotation.SendLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.widget.ContextMenuPopup;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ConversationMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only equality with MODE_SELECT is tested when binding, so any other mode value renders rows
     * as in normal mode.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_SELECT = 1;
    private ConversationFragment fragment;
    /**
     * Holds the caller's list instance rather than a copy, so getMessages and setMessages share it
     * with the caller; setMessages swaps a null argument for an empty list.
     */
    private List<SelectableMessage> messages = new ArrayList<>();
    private int mode;
    /**
     * groupInfo and groupMember are read only by the recall permit check in the long-press menu,
     * and both stay null until setGroup is called.
     */
    private GroupInfo groupInfo;
    private GroupMember groupMember;
    public ConversationMessageAdapter(ConversationFragment context) {
        this.fragment = context;
    }

    public List<SelectableMessage> getMessages() {
        return messages;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    public SelectableMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, or a message without content, is shown as the loading row.
        if (getItem(position) == null) {
            return R.layout.conversation_item_loading;
        }
        // Example: a direction value of 1 and content type 3 give (1 << 24) | 3 = 16777219.
        // onCreateViewHolder then reads 1 back from the bits above 24 and recovers 3 with the
        // 0x7fffff mask.
        Message message = getItem(position).message;
        if (message.content == null) {
            return R.layout.conversation_item_loading;
        } else {
            // 高 8 位为消息方向，低位为消息内容类型
            return (message.direction.value() << 24) | message.content.getType();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView's default payload variant ignores the payloads and calls the two-argument
        // onBindViewHolder, so a partial update rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Loading rows get a plain LoadingViewHolder, with no menu, portrait or selection wiring.
        if (viewType == R.layout.conversation_item_loading) {
            View itemView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversation_item_loading, parent, false);
            return new LoadingViewHolder(itemView);
        }
        // Only a direction value of 0 in the top bits selects the send container; any other value
        // uses the receive container.
        boolean isSend = (viewType >> 24) == 0;
        viewType = viewType & 0x7fffff;
        Class<? extends MessageContentViewHolder> viewHolderType = MessageViewHolderRegistry.getInstance().getViewHolderClass(viewType);
        SendLayout sendLayout = viewHolderType.getAnnotation(SendLayout.class);
        ReceiveLayout receiveLayout = viewHolderType.getAnnotation(ReceiveLayout.class);
        ViewHolderLayout viewHolderLayout = viewHolderType.getAnnotation(ViewHolderLayout.class);
        // Each side picks its layout in this order: the side-specific annotation, then the shared
        // ViewHolderLayout, then 0. For normal messages, 0 is replaced below by the
        // unknown-message layout.
        int sendResLayout = sendLayout != null ? sendLayout.resId() : viewHolderLayout != null ? viewHolderLayout.resId() : 0;
        int receiveResLayout =  receiveLayout != null ? receiveLayout.resId() : viewHolderLayout != null ? viewHolderLayout.resId() : 0;
        View itemView;
        ViewStub messageContentViewStub;
        // Titled and plain notification holders share one container and take their content layout
        // from ViewHolderLayout whatever the direction.
        if (viewHolderType == TitleNotificationMessageContentViewHolder.class) {
            itemView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversation_item_notification_containr, parent, false);
            messageContentViewStub = itemView.findViewById(R.id.contentViewStub);
            messageContentViewStub.setLayoutResource(viewHolderLayout.resId());
        } else if (NotificationMessageContentViewHolder.class.isAssignableFrom(viewHolderType)) {
            itemView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversation_item_notification_containr, parent, false);
            messageContentViewStub = itemView.findViewById(R.id.contentViewStub);
            messageContentViewStub.setLayoutResource(viewHolderLayout.resId());
        } else {
            if (isSend) {
                itemView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversation_item_message_container_send, parent, false);
                messageContentViewStub = itemView.findViewById(R.id.contentViewStub);
                if (sendResLayout <= 0)
                    sendResLayout = R.layout.conversation_item_unknown_send;
                messageContentViewStub.setLayoutResource(sendResLayout);
            } else {
                itemView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversation_item_message_container_receive, parent, false);
                messageContentViewStub = itemView.findViewById(R.id.contentViewStub);
                if (receiveResLayout <= 0)
                    receiveResLayout = R.layout.conversation_item_unknown_receive;
                messageContentViewStub.setLayoutResource(receiveResLayout);
            }
        }
        // Inflating the stub puts the content layout in the stub's place inside itemView, and an
        // ImageView root has its drawable cleared. If inflation throws, the error is swallowed and
        // a toast appears only when the message mentions webview. The holder is still built around
        // the container with the stub left uninflated.
        try {
            View inflatedView = messageContentViewStub.inflate();
            if (inflatedView instanceof ImageView) {
                ((ImageView) inflatedView).setImageDrawable(null);
            }
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                Toast.makeText(fragment.getContext(), "请安装: Android System WebView", Toast.LENGTH_SHORT).show();
            }
        }
        try {
            // Each holder class needs a public constructor taking (ConversationFragment,
            // RecyclerView.Adapter, View), since getConstructor finds only public ones. Any
            // failure here is printed and makes the method return null.
            MessageContentViewHolder messageContentViewHolder = viewHolderType.getConstructor(ConversationFragment.class, RecyclerView.Adapter.class, View.class)
                .newInstance(fragment, this, itemView);
            // Simple and titled notification holders are returned without the long-press menu or
            // the portrait listeners.
            if (messageContentViewHolder instanceof SimpleNotificationMessageContentViewHolder) {
                return messageContentViewHolder;
            }
            if (messageContentViewHolder instanceof TitleNotificationMessageContentViewHolder) {
                return messageContentViewHolder;
            }
            bindContextMenu(viewHolderType, messageContentViewHolder, itemView);
            // Portrait listeners are attached only for NormalMessageContentViewHolder types, whose
            // layout must contain portraitImageView, otherwise findViewById returns null in the
            // bind methods.
            if (messageContentViewHolder instanceof NormalMessageContentViewHolder) {
                bindPortraitClick(messageContentViewHolder, itemView);
                bindPortraitLongClick(messageContentViewHolder, itemView);
            }
            return messageContentViewHolder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading holders are not MessageContentViewHolder instances, so nothing is bound for
        // them.
        if (holder instanceof MessageContentViewHolder) {
            ((MessageContentViewHolder) holder).bind(getItem(position), position);
            // The cast expects each message container root to be a MessageItemView. A row without
            // a checkbox returns before its checkable state is touched.
            MessageItemView messageItemView = ((MessageItemView) holder.itemView);
            // 设置多选框状态
            CheckBox selectionCb = messageItemView.findViewById(R.id.checkbox);
            if (selectionCb == null) return;
            // The checkbox mirrors SelectableMessage.checked. After setMode the caller must
            // refresh the rows for checkboxes to appear or hide, because setMode does not notify.
            messageItemView.setCheckable(getMode() == MODE_SELECT);
            if (getMode() == MODE_SELECT) {
                selectionCb.setVisibility(View.VISIBLE);
                selectionCb.setChecked(getItem(position).checked);
            } else {
                selectionCb.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Gives the holder its onRecycled hook before RecyclerView reuses it for another position.
        if (holder instanceof MessageContentViewHolder) {
            ((MessageContentViewHolder)holder).onRecycled();
        }
    }

    /**
     * On a tap, flips the row's checked flag and rebinds that row. The position is read at click
     * time because the one known at creation goes stale as items shift, and a negative value means
     * the holder no longer has a position.
     */
    private void bindItemClick(MessageContentViewHolder holder, View itemView) {
        itemView.setOnClickListener(v -> {
            CheckBox selectionCb = itemView.findViewById(R.id.checkbox);
            if (selectionCb == null) return;
            int position = holder.getAdapterPosition();
            if (position < 0) return;
            SelectableMessage item = getItem(position);
            item.checked = !item.checked;
            selectionCb.setChecked(item.checked);
            notifyItemChanged(position);
        });
    }

    /**
     * Checks the position against the current list so that click handlers never pass an
     * out-of-range index to getItem.
     */
    private boolean isInvalidPosition(int position) {
        return position < 0 || position >= messages.size();
    }

    private OnPortraitClickListener portraitClickListener;
    private OnPortraitLongClickListener portraitLongClickListener;
    private void bindPortraitClick(MessageContentViewHolder holder, View itemView) {
        itemView.findViewById(R.id.portraitImageView).setOnClickListener(v -> {
            // The listener field is read at click time, so setPortraitClickListener can be called
            // after holders already exist.
            if (portraitClickListener == null) return;
            int position = holder.getAdapterPosition();
            if (position < 0 || position >= messages.size()) return;
            SelectableMessage item = getItem(position);
            portraitClickListener.onClick(item.message);
        });
    }

    private void bindPortraitLongClick(MessageContentViewHolder holder, View itemView) {
        itemView.findViewById(R.id.portraitImageView).setOnLongClickListener(v -> {
            // Returning false when there is no listener or the position is invalid leaves the long
            // press unconsumed; true consumes it.
            if (portraitLongClickListener == null) return false;
            int position = holder.getAdapterPosition();
            if (isInvalidPosition(position)) return false;
            SelectableMessage item = getItem(position);
            // The listener receives the pressed portrait view rather than the whole row.
            portraitLongClickListener.onLongClick(v, item.message);
            return true;
        });
    }

    private static class ContextMenuItem {
        ContextMenuItem(MenuAction annotation, Method method) {
            this.annotation = annotation;
            this.method = method;
        }
        MenuAction annotation;
        Method method;
    }

    /**
     * Visits children before the view itself and attaches the listener only to clickable views. A
     * clickable child consumes the touch, so without its own listener it would swallow the long
     * press before contentFrameLayout handled it.
     */
    private void bindLongClickRecursively(View view, View.OnLongClickListener listener) {
        if (view instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                bindLongClickRecursively(((ViewGroup)view).getChildAt(i), listener);
            }
        }
        if (view.isClickable()) {
            view.setOnLongClickListener(listener);
        }
    }

    /**
     * Gathers the declared methods, of any visibility, of the class and of each superclass,
     * stopping at the first superclass that is not a MessageContentViewHolder. Subclass methods
     * come first, and an overriding method and the method it overrides both appear when both are
     * annotated.
     */
    private List<Method> collectMethods(Class<? extends MessageContentViewHolder> viewHolderType) {
        List<Method> methods = new ArrayList<>();
        Class type = viewHolderType;
        if (!MessageContentViewHolder.class.isAssignableFrom(type)) {
            return methods;
        }
        methods.addAll(Arrays.asList(viewHolderType.getDeclaredMethods()));

        methods.addAll(collectMethods((Class<? extends MessageContentViewHolder>) type.getSuperclass()));
        return methods;
    }

    private void bindContextMenu(Class<? extends MessageContentViewHolder> viewHolderType,
                                 MessageContentViewHolder holder,
                                 View itemView) {
        // A holder class without ViewHolderMarker gets no long-press menu.
        if (!viewHolderType.isAnnotationPresent(ViewHolderMarker.class)) {
            return;
        }
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read at press time, so a press on a holder that no longer has a
                // position returns false.
                final int itemPosition = holder.getAdapterPosition();
                if (isInvalidPosition(itemPosition)) {
                    return false;
                }

                final SelectableMessage selectableMessage = getItem(itemPosition);
                AppLog.logNotice("MessageService_MsgInfo", "messageId:" + selectableMessage.message);

                // Methods are collected and filtered on each long press, so the menu reflects the
                // message's current status and the group permissions at that moment.
                List<Method> methods = collectMethods(viewHolderType);
                // 整理菜单项
                List<ContextMenuItem> contextMenuItems = new ArrayList<>();
                for (Method method : methods) {
                    if (method.isAnnotationPresent(MenuAction.class)) {
                        contextMenuItems.add(new ContextMenuItem(method.getAnnotation(MenuAction.class), method));
                    }
                }

                if (contextMenuItems.isEmpty()) {
                    return false;
                }
                // Removing through the iterator keeps the loop valid while the list shrinks.
                Iterator<ContextMenuItem> iterator = contextMenuItems.iterator();
                while (iterator.hasNext()) {
                    ContextMenuItem item = iterator.next();
                    MenuAction action = item.annotation;
                    if (holder.isActionEnabled(selectableMessage, action.tag())) {
                        iterator.remove();
                        continue;
                    }
                    // Recall stays whenever Message.canRecall approves. Otherwise it stays only if
                    // the member holds ImPermit.CANCEL in the group passed to setGroup.
                    if (action.tag().equals("recall")) {
                        if (Message.canRecall(selectableMessage.message)) {
                            continue;
                        }
                        if (!GroupMember.hasPermit(groupInfo, groupMember, ImPermit.CANCEL)) {
                            iterator.remove();
                            continue;
                        }
                    }
                    // Report is dropped for custom content and for messages in the Send direction.
                    if (action.tag().equals("report")) {
                        Message message = selectableMessage.message;
                        if (message.content instanceof CustomMessageContent || message.direction == MessageDirection.Send) {
                            iterator.remove();
                            continue;
                        }
                    }
                    // 发送失败的消息只保留 delete 和 clip 菜单项
                    if (selectableMessage.message.status == MessageStatus.Send_Failure &&
                        !action.tag().equals("delete") &&
                        !action.tag().equals("clip")
                        ) {
                        iterator.remove();
                    }
                    // If the list is empty when an iteration reaches this point, the press is not
                    // consumed and no popup shows.
                    if (contextMenuItems.isEmpty()) {
                        return false;
                    }
                }
                // Sorts by ascending priority: an item with priority 1 is listed above one with
                // priority 5.
                Collections.sort(contextMenuItems, (contextMenuItem, ele) -> contextMenuItem.annotation.priority() - ele.annotation.priority());
                // A nonzero titleResId wins over the literal title. menuTitles is filled in the
                // same order as contextMenuItems, so title i names item i.
                List<String> menuTitles = new ArrayList<>(contextMenuItems.size());
                for (ContextMenuItem item : contextMenuItems) {
                    if (item.annotation.titleResId() != 0) {
                        menuTitles.add(fragment.getString(item.annotation.titleResId()));
                    } else {
                        menuTitles.add(item.annotation.title());
                    }
                }

                // The popup is anchored at the horizontal centre of the content frame on screen,
                // 10 pixels below its top. For example, a frame at (100, 400) that is 200 wide
                // gives (200, 410).
                int[] location = new int[2];
                FrameLayout contentFrameLayout = itemView.findViewById(R.id.contentFrameLayout);
                contentFrameLayout.getLocationOnScreen(location);
                ContextMenuPopup contextMenu = new ContextMenuPopup(itemView.getContext());
                ContextMenuPopup.ContextMenuListener listener = new ContextMenuPopup.ContextMenuListener() {
                    @Override
                    public boolean canShow(View parent, View anchor, int position) {
                        return true;
                    }

                    @Override
                    public void onItemClick(View parent, int position, int index) {
                        try {
                            // index points into contextMenuItems. This matches menuTitles because
                            // both are built from the same sorted list.
                            ContextMenuItem item = contextMenuItems.get(index);
                            // Actions are invoked by reflection with (itemView,
                            // selectableMessage), so each @MenuAction method must take those
                            // argument types in that order. A nonzero confirmPromptResId wins over
                            // the literal prompt.
                            if (!item.annotation.confirm()) {
                                item.method.invoke(holder, itemView, selectableMessage);
                            } else {
                                String confirmPrompt = item.annotation.confirmPromptResId() != 0 ?
                                    fragment.getString(item.annotation.confirmPromptResId()) :
                                    item.annotation.confirmPrompt();
                                CommonDialogs.showInteractiveDialogWithDefaults(fragment.getContext(),
                                    confirmPrompt,
                                    "确认删除消息", "确定", "取消",
                                    new DialogListenerAdapter() {
                                        @Override
                                        public void onCancelClick(Dialog dialog) {
                                            super.onCancelClick(dialog);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onOkClick(Dialog dialog) {
                                            dialog.dismiss();
                                            try {
                                                item.method.invoke(holder, itemView, selectableMessage);
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                            } catch (InvocationTargetException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            }
                        } catch (Exception e) {
                            // Exceptions from reflection or from building the dialog are logged
                            // here and not rethrown.
                            AppLog.logError("ConversationAdapter", "onLongClickException", e);
                        }
                    }
                };
                contextMenu.show(itemView, itemPosition,
                    location[0] + contentFrameLayout.getWidth() / 2,
                    location[1] + 10,
                    menuTitles,
                    listener);
                return true;
            }
        };
        // The listener is set on the content frame directly, whether or not that frame is
        // clickable, and then on each clickable descendant.
        View contentView = itemView.findViewById(R.id.contentFrameLayout);
        contentView.setOnLongClickListener(onLongClickListener);
        bindLongClickRecursively(contentView, onLongClickListener);
    }

    public interface OnPortraitClickListener {
        void onClick(Message message);
    }

    public interface OnPortraitLongClickListener {
        void onLongClick(View itemView, Message message);
    }

    /**
     * Only stores the mode; the caller refreshes the rows to show the change.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Keeps the caller's list without copying it and sends no notify call, so the caller must
     * refresh the view.
     */
    public void setMessages(List<SelectableMessage> messages) {
        this.messages = messages;
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
    }

    /**
     * Searches from the end and replaces only the last matching entry. When StringUtils.isEmpty
     * accepts the incoming messageId, every index is skipped and nothing changes.
     */
    public void updateMessage(SelectableMessage message) {
        int position = -1;
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (StringUtils.isEmpty(message.message.messageId)) continue;
            // isSameMessage decides the match, and the newest match (highest index) is replaced in
            // place, so it keeps its position.
            if (messages.get(i).message.isSameMessage(message.message)) {
                position = i;
                messages.set(i, message);
                break;
            }
        }

        if (position > -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Uses the same skip rule as updateMessage, so addMessage and insertMessage fall through to a
     * plain insert whenever StringUtils.isEmpty accepts the id.
     */
    private boolean containsMessage(SelectableMessage message) {
        for (SelectableMessage m : messages) {
            if (StringUtils.isEmpty(message.message.messageId)) continue;
            if (m.message.isSameMessage(message.message)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches ids exactly from the front. Entries with a null id never match, and neither does a
     * null argument.
     */
    public int indexOfMessageId(String messageId) {
        if (messages == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            String id = messages.get(i).message.messageId;
            if (id != null && id.equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first position whose message has the given msgIndex, or -1.
     */
    public int indexOfMsgIndex(int msgIndex) {
        if (messages == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).message.msgIndex == msgIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a new list of the checked entries in adapter order; the entries themselves are the
     * same objects held by the adapter.
     */
    public List<SelectableMessage> getSelectedMessages() {
        List<SelectableMessage> media = new ArrayList<>();
        if (messages != null) {
            for (SelectableMessage message : messages) {
                if (message.checked) {
                    media.add(message);
                }
            }
        }
        return media;
    }

    public void setGroup(GroupInfo groupInfo, GroupMember groupMember) {
        this.groupInfo = groupInfo;
        this.groupMember = groupMember;
    }

    /**
     * Matches by messageId from the front and removes only the first hit. Entries with a null id
     * are never removed this way, and nothing is notified when no id matches.
     */
    public void removeMessage(SelectableMessage selectableMessage) {
        if (selectableMessage == null || messages == null || messages.isEmpty()) {
            return;
        }
        int removePosition = -1;
        for (int i = 0; i < messages.size(); i++) {
            SelectableMessage message = messages.get(i);
            if (message.message.messageId != null && message.message.messageId.equals(selectableMessage.message.messageId)) {
                messages.remove(message);
                removePosition = i;
                break;
            }
        }

        if (removePosition >= 0) {
            notifyItemRemoved(removePosition);
        }
    }
    /**
     * Clears the flags without notifying, so visible checkboxes keep their old state until their
     * rows are rebound.
     */
    public void clearSelection() {
        if (messages == null) {
            return;
        }
        for (SelectableMessage message : messages) {
            message.checked = false;
        }

    }
    /**
     * Compares only against the last entry's serverTime. Example: with a last entry at 1000, a
     * message at 900 gives true, while 1000 or a last time of 0 gives false.
     */
    public boolean isOlderThanLast(SelectableMessage message) {
        if (message == null || messages == null || messages.isEmpty()) {
            return false;
        }
        SelectableMessage lastItem = messages.get(messages.size() - 1);
        long serverTime = lastItem.message.serverTime;
        long oldTime = message.message.serverTime;
        if (serverTime > 0 && oldTime < serverTime) {
            return true;
        }
        return false;
    }

    public void setPortraitClickListener(OnPortraitClickListener portraitClickListener) {
        this.portraitClickListener = portraitClickListener;
    }

    public void setPortraitLongClickListener(OnPortraitLongClickListener portraitLongClickListener) {
        this.portraitLongClickListener = portraitLongClickListener;
    }

    /**
     * A duplicate, as judged by containsMessage, is replaced in place; otherwise the message is
     * appended and only the new last row is notified.
     */
    public void addMessage(SelectableMessage selectableMessage) {
        if (selectableMessage == null) {
            return;
        }
        if (containsMessage(selectableMessage)) {
            updateMessage(selectableMessage);
            return;
        }

        messages.add(selectableMessage);
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * Adds without a duplicate check. Example: with 5 items, appending 3 calls
     * notifyItemRangeInserted(5, 3).
     */
    public void appendMessages(List<SelectableMessage> selectableMessages) {
        if (selectableMessages == null || selectableMessages.isEmpty()) {
            return;
        }
        int pos = messages.size();
        messages.addAll(selectableMessages);
        notifyItemRangeInserted(pos, selectableMessages.size());
    }

    /**
     * A pos beyond the end is clamped to the list size. For example, with 5 items, pos 10 becomes
     * 5, so the new item lands after the current last item.
     */
    public void insertMessage(SelectableMessage selectableMessage, int pos) {
        if (selectableMessage == null) {
            return;
        }
        if (containsMessage(selectableMessage)) {
            updateMessage(selectableMessage);
            return;
        }

        // Only the upper bound is clamped, so pos must not be negative.
        if (pos > getItemCount()) pos = getItemCount();
        messages.add(pos, selectableMessage);
        notifyItemInserted(pos);
    }

    /**
     * Unlike indexOfMessageId, a null or empty id returns -1 without scanning.
     */
    public int findMessagePosition(String messageId) {
        if (TextUtils.isEmpty(messageId)) return -1;
        if (messages == null) return -1;

        for (int i = 0; i < messages.size(); i++) {
            if (messageId.equals(messages.get(i).message.messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The parameter shadows the field, hence this.messages. The new entries keep their given order
     * at the front without a duplicate check; for example, two new items take positions 0 and 1.
     */
    public void prependMessages(List<SelectableMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            this.messages.addAll(0, messages);
            this.notifyItemRangeInserted(0, messages.size());
        }
    }

    @Nullable
    public SelectableMessage getLastMessage() {
        if (messages == null) return null;
        final int count = messages.size();
        for (int i = 0 ; i < count; ++i) {
            SelectableMessage msg = messages.get(i);
            if (msg.message == null || msg.message.content instanceof NewMsgNotificationContent) {
                continue;
            }
            return msg;
        }
        return null;
    }
}
