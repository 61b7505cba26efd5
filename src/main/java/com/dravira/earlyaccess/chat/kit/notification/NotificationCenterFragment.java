/*
 * Shows one notification conversation as a paged list with the newest message at the top, and
 * keeps it in sync with live message inserts and updates. bindViews does all the wiring. It builds
 * the adapter with a 16dp header and load-more, loads the first page through
 * ConversationViewModel, and subscribes to user and message LiveData. While this screen is open,
 * the conversation is marked top through the conversation service, and onDestroy unmarks it. When
 * the top message carries a positive game id, the toolbar menu view opens a popup whose one action
 * unfollows that game.
 */
package com.dravira.earlyaccess.chat.kit.notification;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.CustomNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.MessageListManager;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.detail.util.GameFollowHelper;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.fragment.BaseViewModelFragment;
import com.dravira.earlyaccess.fragment.viewmodel.NotiCenterViewModel;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.stat.message.MessageStatHelper;
import com.dravira.earlyaccess.tracking.events.ChatTracker;
import com.dravira.earlyaccess.tracking.events.GameMessageTracker;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;

import java.util.List;
import java.util.Objects;

public class NotificationCenterFragment extends BaseViewModelFragment<NotiCenterViewModel> {

    /**
     * Page size for both the first load and each load-more. A page shorter than this means no
     * older messages remain.
     */
    private static final int PAGE_SIZE = 20;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private MessageListManager conversationHelper;

    private NotificationCenterAdapter adapter;
    private Conversation conversation;
    private ConversationViewModel conversationViewModel;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_notification_center;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onDataChanged(Object data) {

    }

    private BaseViewHolder emptyHolder;

    private MessageViewModel messageViewModel;

    private MenuItem menuItem;
    private ListPopupWindow popupWindow;

    /**
     * Returns the game id of the top list item when its content is CustomMessageContent, and 0
     * otherwise. It is read again at each call, so it follows whichever item is first at that
     * moment.
     */
    private long observeViewModel() {
        SelectableMessage firstItem = getFirstItem();
        if (firstItem != null) {
            MessageContent mc = firstItem.message.content;
            if (mc instanceof CustomMessageContent) {
                return ((CustomMessageContent) mc).gameId;
            }
        }
        return 0;
    }

    @Nullable
    private SelectableMessage getFirstItem() {
        return adapter.getItemCount() > 0 ? adapter.getItem(0) : null;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // Requires the hosting activity to be a ToolBarActivity, whose menu view becomes the
        // unfollow entry point.
        ToolBarActivity toolBarActivity = (ToolBarActivity) getBaseActivity();
        View menuView = toolBarActivity.getMenuView();

        adapter = new NotificationCenterAdapter();

        // A full-width view, 16dp tall, added as the list header.
        View headerView = new View(getContext());
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(16)));
        adapter.addHeaderView(headerView);
        setupLoadMore();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The empty layout is installed before any data arrives. showContentView runs when the
        // first page is delivered.
        showEmptyView();

        // The conversation comes from the fragment arguments under the key "conversation". Every
        // later step dereferences it, so it must be present.
        conversation = getArguments().getParcelable("conversation");
        conversationViewModel = ViewModelProviders.of(this).get(ConversationViewModel.class);
        // A null anchor id loads the newest page. setList replaces all rows, so a repeated
        // emission resets the list rather than appending to it.
        conversationViewModel.loadMessages(conversation, null, PAGE_SIZE).observe(this, messages -> {
            showContentView();
            adapter.setList(messages);
            // Fewer than PAGE_SIZE messages means the whole history has loaded, so load-more is
            // ended at once.
            if (messages.size() < PAGE_SIZE) {
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
            if (messages.size() > 0) {
                // Posted through TalkApp.runDelay. The runnable reads the first item when it runs,
                // so the menu is shown only if that item has a positive game id, and hidden
                // otherwise.
                TalkApp.runDelay(() -> {
                    boolean visible = observeViewModel() > 0;
                    menuView.setVisibility(visible ? View.VISIBLE : View.GONE);
                    menuView.setOnClickListener(v -> {
                        GameMessageTracker.logGameMessageGroupNotificationClick(getFirstItem());
                        showMenu(v);
                    });
                });
                // A page view is reported for each emission that has messages, using the first
                // message in the list.
                reportPageView(adapter.getItem(0));
            }
        });
        // Marks the conversation as top for as long as this screen is open.
        ChatFacade.getConversationService().setConversationTop(conversation, true);
        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        conversationViewModel.deleteConversation(conversation);

        UserViewModel userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The title is set at once from a lookup by conversation.target, and again on each user
        // list emission. Only the first user of each emitted list is passed on.
        updateTitle(userViewModel.findUserByKey(conversation.target, true));
        userViewModel.getUsers().observe(this, users -> {
            updateTitle(users.get(0));
        });

        messageViewModel.getInsertMessages().observe(this, item -> {
            // Live inserts go to index 0, the newest end, and the list scrolls there. Items for
            // another conversation, or with null content, are skipped.
            if (isCurrentConversation(item) && hasContent(item)) {
                adapter.addData(0, item);
                recyclerView.smoothScrollToPosition(0);
            }
        });
        // Updates go through the adapter, which replaces a matching row in place and ignores
        // messages it cannot find.
        messageViewModel.getUpdateMessages().observe(this, item -> {
            if (isCurrentConversation(item)) {
                adapter.updateItem(item);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the top mark set in bindViews.
        ChatFacade.getConversationService().setConversationTop(conversation, false);
    }

    @Override
    protected NotiCenterViewModel createViewModel() {
        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity.
        return ViewModelProviders.of(getBaseActivity()).get(NotiCenterViewModel.class);
    }

    /**
     * A null user falls back to a fixed system title. A non-null user whose uid differs from the
     * target leaves the current title untouched.
     */
    private void updateTitle(UserInfo userInfo) {
        if (userInfo != null) {
            if (conversation.target.equals(userInfo.uid)) {
                getBaseActivity().getSupportActionBar().setTitle(userInfo.displayName);
            }
        } else {
            getBaseActivity().getSupportActionBar().setTitle("系统通知");
        }
    }

    private void showEmptyView() {
        adapter.setEmptyView(R.layout.common_empty_view);
        TextView textView = adapter.getEmptyLayout().findViewById(R.id.emptyText);
        textView.setText("暂无消息");
        ImageView img = adapter.getEmptyLayout().findViewById(R.id.emptyImage);
        img.setImageResource(R.drawable.empty_no_chat);
    }

    private void setupLoadMore() {
        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        loadMoreModule.setLoadMoreView(new CommonLoadMoreView());
        // With this off, load-more does not trigger while the rows do not fill the screen.
        loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
        loadMoreModule.setOnLoadMoreListener(() -> {
            List<SelectableMessage> adapterData = adapter.getData();
            // The last data item is the oldest, and its messageId anchors the next, older page.
            // Each trigger observes a new LiveData from loadMessages.
            SelectableMessage oldestMessage = adapterData.get(adapterData.size() - 1);
            conversationViewModel.loadMessages(conversation, oldestMessage.message.messageId, PAGE_SIZE).observe(this, uiMessages -> {
                adapter.appendItems(uiMessages);
                // A short page ends paging, as on the first load. A full page ends this load and allows the next.
                if (uiMessages.size() < PAGE_SIZE) {
                    loadMoreModule.loadMoreEnd(true);
                } else {
                    loadMoreModule.loadMoreComplete();
                }
            });
        });
    }


    private boolean hasContent(SelectableMessage item) {
        return item.message.content != null;
    }

    /**
     * A message belongs here when its conversation equals this one, or when its sender equals the
     * conversation target. So a message from the target still counts even when its conversation
     * object differs.
     */
    private boolean isCurrentConversation(SelectableMessage item) {
        return conversation != null
                && item != null
                && item.message != null
                && (Objects.equals(conversation, item.message.conversation) || Objects.equals(conversation.target, item.message.sender));
    }

    private void showMenu(View anchorView) {
        // The popup is built once and reused, while the anchor and click listener are set again on
        // every show.
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(getContext());

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_announcement_menu, R.id.menu_title);
            adapter.add("取消关注");
            popupWindow.setAdapter(adapter);
            popupWindow.setWidth(DensityUtils.dpToPx(118));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            Drawable pop = getContext().getResources().getDrawable(R.drawable.bg_primary_radius_5);
            pop.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
            popupWindow.setBackgroundDrawable(pop);

            popupWindow.setDropDownGravity(Gravity.END);
            popupWindow.setModal(true);
        }

        popupWindow.setAnchorView(anchorView);
        // The list has one entry, so any click means unfollow. The popup is dismissed, then a
        // confirmation runs for the game id of the current top item. On success the conversation
        // is removed and the activity is finished.
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            popupWindow.dismiss();
            GameFollowHelper.confirmUnfollow(context, observeViewModel(), success -> {
                if (success) {
                    ChatTracker.logUnfollowSuccess("game_msg_chat", observeViewModel());
                    ChatFacade.getConversationService().removeConversation(conversation);
                    getActivity().finish();
                } else {
                    ToastUtils.showShort("异常");
                }
            });
        });

        popupWindow.show();
    }

    /**
     * Builds a pageview event whose page and group names depend on the conversation stat type.
     * System gets the system names plus the message category, and any other type gets the game
     * names. bibi_team then overrides whichever names the first branch chose.
     * CustomNotificationContent adds game id, subject and message type, and for system
     * conversations this msgType replaces the category set earlier.
     */
    private void reportPageView(SelectableMessage msg) {
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("pageview");
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(conversation, msg.message.content);
        MessageStatHelper.MessageStatInfo mi = MessageStatHelper.messageToStat(msg.message);

        String pageName;
        String groupName;
        if ("system".equals(csi.type)) {
            pageName = "system_message";
            groupName = "system_message_group";
            builder.setMsgType(mi.category);
        } else {
            pageName = "game_message";
            groupName = "game_message_group";
        }
        if ("bibi_team".equals(csi.type)) {
            pageName = "bibi_team";
            groupName = "bibi_team_group";
        }
        MessageContent mc = msg.message.content;
        if (mc instanceof CustomNotificationContent) {
            CustomMessageContent cmc = (CustomNotificationContent) mc;
            builder.setGameId("" + cmc.gameId)
                    .setSubject(mi.subject)
                    .setMsgType(cmc.msgType)
            ;
        }
        builder.setPageName(pageName)
                .setGroupName(groupName)
                .setConversationType(csi.type)
                .setTarget(csi.target)
                .setConversationName(csi.name)
        ;

        builder.report();
    }

}
