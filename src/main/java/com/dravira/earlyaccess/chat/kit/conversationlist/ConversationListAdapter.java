/*
 * RecyclerView adapter for the conversation list, which places up to two header rows above the
 * conversations: a cloud-game row when cloudGames is non-empty and a tab row once tabs are
 * enabled. Conversation rows get view types derived from the conversation type, and
 * onCreateViewHolder maps those to holder classes through ConversationViewHolderRegistry and
 * builds them by reflection. Long-pressing a row collects methods annotated as context-menu items,
 * filters and sorts them, shows them in a dialog and invokes the chosen one, optionally after a
 * confirmation dialog. Setting games or conversations replaces that list and refreshes the whole
 * list.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.notification.Notification;
import com.dravira.earlyaccess.chat.kit.conversationlist.viewholder.CloudGameContainerViewHolder;
import com.dravira.earlyaccess.chat.kit.conversationlist.viewholder.ConversationTabViewHolder;
import com.dravira.earlyaccess.chat.kit.conversationlist.viewholder.ConversationViewHolder;
import com.dravira.earlyaccess.chat.kit.conversationlist.viewholder.ConversationViewHolderRegistry;
import com.dravira.earlyaccess.chat.kit.conversationlist.viewholder.EmptyViewHolder;
import com.dravira.earlyaccess.chat.kit.conversationlist.viewholder.StatusNotificationContainerViewHolder;
import com.dravira.earlyaccess.im.kit.annotation.ContextMenuItem;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ConversationInfo> conversations = new ArrayList<>();
    /**
     * May be null; null and empty both mean no cloud-game header.
     */
    private List<CloudGameInfo> cloudGames;
    private Fragment fragment;
    private boolean tabsEnabled = false;
    private boolean showEmptyView = false;

    public ConversationListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Counts header rows, giving 0 to 2. A conversation index is the adapter position minus this
     * count; with both headers, position 2 is conversation 0.
     */
    private int getHeaderCount() {
        int sum = 0;
        if (!isNullOrEmpty(cloudGames)) {
            sum++;
        }
        if (tabsEnabled) {
            sum++;
        }
        return sum;
    }

    private boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public void setShowEmptyView(boolean showEmptyView) {
        this.showEmptyView = showEmptyView;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current conversations and replaces only the games; the pageview event is logged on
     * every call with a non-empty list.
     */
    public void setCloudGames(List<CloudGameInfo> games) {
        updateData(games, conversations);
        if (ListUtils.isNotEmpty(games)) {
            new LogEvent.EventBuilder("pageview")
                    .module("cloud_test")
                    .position("game_shortcut").commit();
        }
    }

    @Override
    public int getItemCount() {
        // Headers, plus one empty row when enabled, plus all conversations; a null conversation
        // list counts as zero.
        int size = getHeaderCount();
        size += showEmptyView ? 1 : 0;
        size += conversations == null ? 0 : conversations.size();
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (isCloudGamePosition(position))
            return R.layout.conversationlist_item_cloud_game_container;
        if (isTabPosition(position))
            return R.layout.conversationlist_item_tab_container;
        // While showEmptyView is set, every position after the headers reports the empty-view
        // type, so no conversation rows are created.
        if (showEmptyView) {
            return R.layout.common_empty_view;
        }
        // the conversation type is kept in the high bits of the view type
        return conversations.get(position - getHeaderCount()).conversation.type.getValue() << 24;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Checks run in the same order as getItemViewType, so each position gets the holder type
        // it was created with.
        if (isCloudGamePosition(position)) {
            CloudGameContainerViewHolder viewHolder = (CloudGameContainerViewHolder) holder;
            viewHolder.bindGames(fragment, holder.itemView, cloudGames);
        } else if (isTabPosition(position)) {
            ConversationTabViewHolder conversationTabViewHolder = (ConversationTabViewHolder) holder;
            conversationTabViewHolder.refreshIndicator();
        } else if (showEmptyView) {
            // nothing to bind for the empty view
        } else {
            ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
            ConversationInfo info = conversations.get(position - getHeaderCount());
            // The adapter position, not the conversation index, is passed to bind.
            viewHolder.bind(info, position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Layout resource ids serve as view types for the fixed rows; any other value is treated
        // as an encoded conversation type.
        if (viewType == R.layout.conversationlist_item_notification_container) {
            View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversationlist_item_notification_container, viewGroup, false);
            return new StatusNotificationContainerViewHolder(view);
        } else if (viewType == R.layout.conversationlist_item_cloud_game_container) {
            View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversationlist_item_cloud_game_container, viewGroup, false);
            return new CloudGameContainerViewHolder(view);
        } else if (viewType == R.layout.conversationlist_item_tab_container) {
            View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.conversationlist_item_tab_container, viewGroup, false);
            return new ConversationTabViewHolder(view, fragment);
        } else if (viewType == R.layout.common_empty_view) {
            View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.common_empty_view, viewGroup, false);
            return new EmptyViewHolder(view, fragment);
        }
        // The registry must return a class for this view type; the holder's ViewHolderLayout resId
        // wins when non-zero, otherwise the default conversation layout is inflated.
        Class<? extends ConversationViewHolder> viewHolderClazz = ConversationViewHolderRegistry.getInstance().getViewHolderClass(viewType);
        View view = null;
        ViewHolderLayout layout = viewHolderClazz.getAnnotation(ViewHolderLayout.class);
        int resId;
        if (layout != null && layout.resId() != 0) {
            resId = layout.resId();
        } else {
            resId = R.layout.conversationlist_item_conversation;
        }
        view = LayoutInflater.from(fragment.getContext()).inflate(resId, viewGroup, false);
        try {
            // Holder classes need a public constructor taking (Fragment, RecyclerView.Adapter,
            // View); if construction fails the stack trace is printed and null is returned.
            ConversationViewHolder holder = viewHolderClazz.getConstructor(Fragment.class, RecyclerView.Adapter.class, View.class).newInstance(fragment, this, view);
            attachClickListener(holder, view);

            attachLongClickListener(viewHolderClazz, holder, view);
            return holder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the current cloud games and replaces only the conversations.
     */
    public void setConversations(List<ConversationInfo> CAConversations) {
        updateData(cloudGames, CAConversations);
    }

    /**
     * Stores both lists as given, without copying, and redraws everything.
     */
    private void updateData(List<CloudGameInfo> games, List<ConversationInfo> conversations) {
        this.cloudGames = games;
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    private void attachClickListener(ConversationViewHolder viewHolder, View itemView) {
        itemView.setOnClickListener(viewHolder::onClick);
    }

    /**
     * Sends no change notification, so the tab row appears only on the next refresh, such as a
     * setConversations call.
     */
    public void enableTabs() {
        tabsEnabled = true;
    }


    private void attachLongClickListener(Class<? extends ConversationViewHolder> clazz, ConversationViewHolder viewHolder, View itemView) {
        // Only holder classes marked with ViewHolderMarker get a long-press menu.
        if (!clazz.isAnnotationPresent(ViewHolderMarker.class)) {
            return;
        }
        // The menu is rebuilt by reflection on each long press, so it uses the conversation at
        // that position at press time.
        itemView.setOnLongClickListener(v -> {
            Method[] methods = clazz.getDeclaredMethods();
            ArrayList<AnnotatedAction> contextMenuItems = new ArrayList<>();
            for (Method method : methods) {
                if (!method.isAnnotationPresent(ContextMenuItem.class)) {
                    continue;
                }
                contextMenuItems.add(new AnnotatedAction(method.getAnnotation(ContextMenuItem.class), method));
            }

            // getDeclaredMethods skips inherited methods, so menu items declared on the
            // ConversationViewHolder base class are gathered separately.
            methods = ConversationViewHolder.class.getDeclaredMethods();
            for (Method method : methods) {
                if (!method.isAnnotationPresent(ContextMenuItem.class)) {
                    continue;
                }
                contextMenuItems.add(new AnnotatedAction(method.getAnnotation(ContextMenuItem.class), method));
            }
            if (contextMenuItems.isEmpty()) {
                return false;
            }
            // A negative position means the holder is not tied to an adapter row, so the press is
            // not consumed.
            int position = viewHolder.getAdapterPosition();
            if (position < 0) {
                return false;
            }

            ConversationInfo targetConversationInfo = conversations.get(position - getHeaderCount());
            Iterator<AnnotatedAction> iterator = contextMenuItems.iterator();
            while (iterator.hasNext()) {
                AnnotatedAction item = iterator.next();
                // Items for which shouldShowMenu returns true for their tag are removed; if none
                // remain, the press is not consumed.
                if (viewHolder.shouldShowMenu(targetConversationInfo, item.annotation.tag())) {
                    iterator.remove();
                }
            }

            if (contextMenuItems.isEmpty()) {
                return false;
            }
            // Ascending priority, so an item with priority 1 is listed above one with priority 5.
            Collections.sort(contextMenuItems, (o1, o2) -> o1.annotation.priority() - o2.annotation.priority());
            List<String> titles = new ArrayList<>(contextMenuItems.size());
            for (AnnotatedAction item : contextMenuItems) {
                if (item.annotation.titleResId() != 0) {
                    titles.add(fragment.getString(item.annotation.titleResId()));
                } else {
                    titles.add(item.annotation.title());
                }
            }

            new MaterialDialog.Builder(fragment.getContext())
                    .items(titles)
                    .itemsCallback((dialog, itemView1, which, text) -> {
                        try {
                            // which indexes the sorted list, matching the order in which the
                            // titles were added.
                            AnnotatedAction item = contextMenuItems.get(which);
                            // Confirmed items are run by ConversationActionDialog after the user
                            // accepts, with the prompt from confirmPromptResId when non-zero, else
                            // confirmPrompt.
                            if (item.annotation.confirm()) {
                                String confirmPrompt;
                                if (item.annotation.confirmPromptResId() != 0) {
                                    confirmPrompt = fragment.getString(item.annotation.confirmPromptResId());
                                } else {
                                    confirmPrompt = item.annotation.confirmPrompt();
                                }
                                CommonDialogs.showInteractiveDialogWithDefaults(fragment.getContext(), confirmPrompt, "删除会话后，聊天记录也会被删除",
                                        "确定", "取消", new ConversationActionDialog(this, item, viewHolder, itemView, targetConversationInfo));
                            } else {
                                // Annotated methods must accept (View, ConversationInfo); the row
                                // view and the conversation captured at press time are passed, and
                                // reflection failures are only printed.
                                contextMenuItems.get(which).method.invoke(viewHolder, itemView, targetConversationInfo);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    })
                    .show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    /**
     * The tab row is the last header: position 1 when cloud games are shown, position 0 otherwise.
     */
    private boolean isTabPosition(int position) {
        int index = getHeaderCount() - 1;
        return tabsEnabled && position == index;
    }

    private boolean isCloudGamePosition(int position) {
        return !isNullOrEmpty(cloudGames) && position == 0;
    }

    public List<ConversationInfo> getConversations() {
        // Returns a snapshot copy, so callers can iterate or change it without touching the
        // adapter's list.
        return new CopyOnWriteArrayList<>(conversations);
    }

    public void setNotifications(List<Notification> notifications) {

    }

    /**
     * Pairs a context-menu annotation with the method it marks, so sorting by priority keeps each
     * title with its method.
     */
    static class AnnotatedAction {
        public AnnotatedAction(ContextMenuItem annotation, Method method) {
            this.annotation = annotation;
            this.method = method;
        }

        ContextMenuItem annotation;
        Method method;
    }

}
