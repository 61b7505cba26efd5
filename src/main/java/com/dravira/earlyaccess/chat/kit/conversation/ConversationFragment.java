package com.dravira.earlyaccess.chat.kit.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.activity.UserIMInfoActivity;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.TextMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ImPermit;
import com.dravira.earlyaccess.chat.bean.model.UnreadCount;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.conversation.act.GroupActHelper;
import com.dravira.earlyaccess.chat.kit.conversation.floatmsg.FloatMsgHelper;
import com.dravira.earlyaccess.chat.kit.conversation.floatmsg.QuickActionHelper;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.friend.AddFriendFragment;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.group.MentionGroupMemberFragment;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.viewmodel.FriendViewModel;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.chat.kit.widget.InputAwareLayout;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.UserIMInfoFragment;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.fragment.bean.RelationBean;
import com.dravira.earlyaccess.fragment.viewmodel.WelfareViewModel;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.widget.ContextMenuPopup;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;
import com.dravira.earlyaccess.widget.dialog.MuteGroupMemberDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The chat screen of one conversation (the "conversation" argument): the message list with paging
 * to older messages, the input bar, replies, @mentions, the unread/@ anchors and, in groups, the
 * member menu, shortcuts, floating and activity banners; in temporary single chats the
 * add-friend/shield bar.
 */
public class ConversationFragment extends BaseFragment implements ConversationInputPanel.Listener {
    public static final String ARG_CONVERSATION = "conversation";
    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_MENTION = 0x31;

    InputAwareLayout rootLinearLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ConversationInputPanel inputPanel;
    LinearLayout multiMessageActionContainerLinearLayout;
    TextView newMessageView;
    ImageView welfareView;
    View welfareContainer;
    View sessionContainer;
    View sessionLine;
    TextView tvShield;
    TextView unreadAnchorView;
    TextView atMeAnchorView;
    TextView atAllAnchorView;
    ProgressBar mPbLoading;

    private Conversation conversation;
    private MessageAdapter adapter;
    private MessageListManager messageListManager;
    private LinearLayoutManager layoutManager;
    private MessageViewModel messageViewModel;
    private ConversationViewModel conversationViewModel;
    private GroupViewModel groupViewModel;
    private UserViewModel userViewModel;
    private FriendViewModel friendViewModel;
    private WelfareViewModel welfareViewModel;
    private FloatMsgHelper floatMsgHelper;
    private QuickActionHelper quickActionHelper;
    private GroupActHelper groupActHelper;

    @Nullable
    private GroupInfo groupInfo;
    @Nullable
    private GroupMember groupMember;
    @Nullable
    private RelationBean relation;
    @Nullable
    private Message replyMessage;
    @Nullable
    private CommonJumpLink sidebarLink;
    @Nullable
    private UnreadCount unreadCount;
    private boolean loadingOlder;
    private boolean hasOlder = true;
    private int newMessageCount;

    public static ConversationFragment newInstance(Bundle args) {
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public Conversation getConversation() {
        return conversation;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversation = getArguments().getParcelable(ARG_CONVERSATION);
        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        groupViewModel = ViewModelProviders.of(this).get(GroupViewModel.class);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        friendViewModel = ViewModelProviders.of(this).get(FriendViewModel.class);
        welfareViewModel = ViewModelProviders.of(this).get(WelfareViewModel.class);
        conversationViewModel = AppViewModelStore.getViewModel(ConversationViewModel.class);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        adapter = new MessageAdapter(this);
        messageListManager = new MessageListManager(adapter);
        layoutManager = new SpeedyLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (isAtBottom()) {
                    hideNewMessageView();
                }
            }
        });
        adapter.setClickListener(this::onPortraitClick);
        adapter.setLongClickListener(this::onPortraitLongClick);
        swipeRefreshLayout.setOnRefreshListener(this::loadOlderMessages);
        inputPanel.init(this, rootLinearLayout, messageViewModel, this);
        floatMsgHelper = new FloatMsgHelper(this, view);
        quickActionHelper = new QuickActionHelper(this, view);
        groupActHelper = new GroupActHelper(this, view);
        observeMessages();
        // a user not cached yet arrives through the user listeners; the title then shows the name
        userViewModel.getUsers().observe(this, users -> {
            for (UserInfo user : users) {
                if (!Conversation.isGroup(conversation) && conversation.target.equals(user.uid)) {
                    setTitle(ChatFacade.getAccount().getDisplayName(user));
                }
            }
        });
        setupConversation(conversation);
        showContentView();
    }

    private void observeMessages() {
        messageViewModel.getInsertMessages().observe(this, item -> {
            if (item == null || !conversation.equals(item.message.conversation)) {
                return;
            }
            // a message the history page already holds (pushed while the page loaded) is updated,
            // not added again
            if (messageListManager.updateMessage(item.message)) {
                return;
            }
            boolean atBottom = isAtBottom();
            messageListManager.notifyOlderMessage(conversation, item);
            messageListManager.addNewMessages(Collections.singletonList(item.message));
            if (atBottom) {
                scrollToBottom();
            } else {
                newMessageCount++;
                newMessageView.setText(getString(R.string.new_message_count, newMessageCount));
                newMessageView.setVisibility(View.VISIBLE);
            }
        });
        messageViewModel.getSendMessages().observe(this, item -> {
            if (item != null && conversation.equals(item.message.conversation)) {
                messageListManager.addNewMessages(Collections.singletonList(item.message));
                scrollToBottom();
            }
        });
        messageViewModel.getDeletedMessages().observe(this, item -> {
            for (int i = 0; item != null && i < messageListManager.messages.size(); i++) {
                if (messageListManager.messages.get(i).message == item.message) {
                    messageListManager.removeMessages(i, 1);
                    break;
                }
            }
        });
        messageViewModel.getUpdateMessages().observe(this, item -> {
            if (item != null) {
                messageListManager.replaceUiMessage(item);
            }
        });
        messageViewModel.getRefreshSignal().observe(this, signal -> reloadMessages());
    }

    /**
     * Shows the conversation: used on first display and when the activity receives another one.
     */
    public void setupConversation(Conversation conversation) {
        this.conversation = conversation;
        getArguments().putParcelable(ARG_CONVERSATION, conversation);
        groupInfo = null;
        groupMember = null;
        relation = null;
        clearReplyMessage();
        inputPanel.setupConversation(conversation);
        sidebarLink = null;
        welfareContainer.setVisibility(View.GONE);
        sessionContainer.setVisibility(View.GONE);
        sessionLine.setVisibility(View.GONE);
        if (Conversation.isGroup(conversation)) {
            setupGroup();
        } else {
            setTitle(ChatFacade.getAccount().getDisplayName(conversation.target));
            if (Conversation.isSingle(conversation)) {
                setupSingle();
            }
        }
        restoreDraft();
        reloadMessages();
        floatMsgHelper.register();
    }

    private void setupGroup() {
        String groupId = conversation.target;
        groupViewModel.getGroupInfo(groupId, false).observe(this, result -> {
            // An answer for a group shown earlier arrives after another conversation was set up.
            if (!groupId.equals(conversation.target)) {
                return;
            }
            if (result.isSuccess() && result.getData() != null) {
                groupInfo = result.getData();
                setTitle(groupInfo.name + "(" + groupInfo.memberCount + ")");
                updateGroupContext();
            } else if (result.isKickedOut(groupId)) {
                result.handleKickedOut(conversation, getActivity());
            }
        });
        groupViewModel.getGroupMember(groupId, ChatFacade.getUserId2()).observe(this, result -> {
            if (!groupId.equals(conversation.target)) {
                return;
            }
            if (result.isSuccess()) {
                groupMember = result.getData();
                updateGroupContext();
            } else if (result.isKickedOut(groupId)) {
                result.handleKickedOut(conversation, getActivity());
            }
        });
        groupViewModel.groupInfoUpdateLiveData().observe(this, infos -> {
            for (GroupInfo info : infos) {
                if (groupId.equals(info.target) && groupId.equals(conversation.target)) {
                    groupInfo = info;
                    updateGroupContext();
                }
            }
        });
        quickActionHelper.requestShortcuts(groupId, false);
        loadSidebar(groupId);
        groupActHelper.attach(this);
    }

    private void updateGroupContext() {
        messageViewModel.setGroupContext(groupInfo, groupMember);
        adapter.setGroupContext(groupInfo, groupMember);
        if (groupMember != null && groupMember.isSilent()) {
            inputPanel.setInputEnabled(false, getString(R.string.conversation_member_muted));
        } else if (groupInfo != null && groupInfo.banType == 1 && !GroupMember.isManager(groupMember)) {
            inputPanel.setInputEnabled(false, getString(R.string.conversation_group_muted));
        } else {
            inputPanel.setInputEnabled(true, null);
        }
    }

    private void setupSingle() {
        friendViewModel.fetchRelation(conversation.target).observe(this, relationBean -> {
            relation = relationBean;
            if (relationBean == null) {
                return;
            }
            conversation.setTemporary(!relationBean.friend);
            int visibility = relationBean.friend ? View.GONE : View.VISIBLE;
            sessionContainer.setVisibility(visibility);
            sessionLine.setVisibility(visibility);
            tvShield.setText(relationBean.blocked ? R.string.conversation_unshield : R.string.conversation_shield);
        });
    }

    private void setTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    private void restoreDraft() {
        addDisposable(ChatFacade.getConversationService().getConversationInfo(conversation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    unreadCount = info.unreadCount;
                    if (!TextUtils.isEmpty(info.draft)) {
                        inputPanel.setInputText(SpannedMessageContent.toSpannable(info.draft));
                    }
                    updateAnchors();
                }, throwable -> updateAnchors()));
    }

    private void reloadMessages() {
        hasOlder = true;
        mPbLoading.setVisibility(View.VISIBLE);
        conversationViewModel.loadMessages(conversation, null, PAGE_SIZE).observe(this, items -> {
            // the page comes newest first; the list shows the oldest on top
            Collections.reverse(items);
            mPbLoading.setVisibility(View.GONE);
            messageListManager.setUiMessages(unwrap(items));
            hasOlder = items.size() >= PAGE_SIZE;
            scrollToBottom();
            floatMsgHelper.checkLastMessage(items, unreadCount == null ? 0 : unreadCount.unread);
        });
    }

    private void loadOlderMessages() {
        if (loadingOlder || !hasOlder || messageListManager.messages.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        loadingOlder = true;
        String anchor = messageListManager.messages.get(0).message.messageId;
        conversationViewModel.loadMessages(conversation, anchor, PAGE_SIZE).observe(this, items -> {
            Collections.reverse(items);
            loadingOlder = false;
            swipeRefreshLayout.setRefreshing(false);
            hasOlder = items.size() >= PAGE_SIZE;
            messageListManager.addUiMessagesAt(items, 0);
            layoutManager.scrollToPositionWithOffset(items.size(), 0);
        });
    }

    private static List<Message> unwrap(List<SelectableMessage> items) {
        List<Message> messages = new ArrayList<>(items.size());
        for (SelectableMessage item : items) {
            messages.add(item.message);
        }
        return messages;
    }

    private boolean isAtBottom() {
        int count = adapter.getItemCount();
        return count == 0 || layoutManager.findLastVisibleItemPosition() >= count - 1;
    }

    private void scrollToBottom() {
        int count = adapter.getItemCount();
        if (count > 0) {
            recyclerView.scrollToPosition(count - 1);
        }
        hideNewMessageView();
    }

    private void hideNewMessageView() {
        newMessageCount = 0;
        newMessageView.setVisibility(View.GONE);
    }

    // ---- anchors: new, unread, @me, @all ----

    private void updateAnchors() {
        int unread = unreadCount == null ? 0 : unreadCount.unread;
        unreadAnchorView.setVisibility(unread > PAGE_SIZE / 2 ? View.VISIBLE : View.GONE);
        unreadAnchorView.setText(getString(R.string.unread_message_count, unread));
        atMeAnchorView.setVisibility(unreadCount != null && unreadCount.unreadMention > 0 ? View.VISIBLE : View.GONE);
        atAllAnchorView.setVisibility(unreadCount != null && unreadCount.unreadMentionAll > 0 ? View.VISIBLE : View.GONE);
    }

    void locateNewMessage() {
        scrollToBottom();
    }

    /**
     * Shows the newest message, scrolling there smoothly or jumping at once.
     */
    public void locateNewestMessage(boolean smooth) {
        int count = adapter.getItemCount();
        if (smooth && count > 0) {
            recyclerView.smoothScrollToPosition(count - 1);
        } else {
            scrollToBottom();
        }
    }

    void locateUnreadMessage() {
        unreadAnchorView.setVisibility(View.GONE);
        int unread = unreadCount == null ? 0 : unreadCount.unread;
        layoutManager.scrollToPositionWithOffset(Math.max(adapter.getItemCount() - unread, 0), 0);
    }

    void locateAtMeMessage() {
        atMeAnchorView.setVisibility(View.GONE);
        locateMessage(unreadCount == null ? null : unreadCount.atMessage);
    }

    void locateAtAllMessage() {
        atAllAnchorView.setVisibility(View.GONE);
        locateMessage(unreadCount == null ? null : unreadCount.atMessage);
    }

    private void locateMessage(@Nullable Message message) {
        if (message == null) {
            return;
        }
        List<SelectableMessage> messages = messageListManager.messages;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).message.isSameMessage(message)) {
                messages.get(i).highlight = true;
                adapter.notifyItemChanged(i);
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    // ---- input ----

    @Override
    public void onSendText(Editable text) {
        TextMessageContent content = new TextMessageContent(text.toString().trim());
        if (ConversationInputPanel.isMentionAll(text)) {
            content.mentionedType = 2;
        } else {
            List<String> uids = ConversationInputPanel.getMentionedUids(text);
            if (!uids.isEmpty()) {
                content.mentionedType = 1;
                content.mentionedTargets = uids;
            }
        }
        content.source = replyMessage;
        messageViewModel.sendText(conversation, content);
        inputPanel.clearInput();
        clearReplyMessage();
        ChatAnalytics.reportChatGroupClick(conversation, ChatAnalytics.ACTION_SEND);
    }

    @Override
    public void onMentionRequested() {
        if (groupInfo == null) {
            return;
        }
        Intent intent = ToolBarActivity.newIntent(getContext(), MentionGroupMemberFragment.class);
        intent.putExtras(MentionGroupMemberFragment.newInstance(groupInfo).getArguments());
        startActivityForResult(intent, REQUEST_MENTION);
    }

    public void mentionUser(UserInfo userInfo) {
        inputPanel.insertMention(userInfo.uid, userViewModel.getUserDisplayName(userInfo));
    }

    /**
     * Quotes the message in the next text message.
     */
    public void reply(Message message) {
        replyMessage = message;
        String text = message.content == null ? "" : message.content.digest(message);
        quickActionHelper.showReply(ChatFacade.getAccount().getDisplayName(message.sender), text);
        inputPanel.getEditText().requestFocus();
        rootLinearLayout.showSoftKeyboard(inputPanel.getEditText());
    }

    public void clearReplyMessage() {
        replyMessage = null;
    }

    boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && inputPanel.isExpanded()) {
            inputPanel.collapse();
        }
        return false;
    }

    // ---- portraits and the member menu ----

    private void onPortraitClick(Message message) {
        Intent intent = UserIMInfoActivity.newIntent(getContext(), message.sender);
        if (Conversation.isGroup(conversation)) {
            intent.putExtra(UserIMInfoFragment.EXTRA_GROUP_FROM_ID, conversation.target);
        }
        startActivity(intent);
    }

    /**
     * In groups a long press on a portrait offers @, and to managers mute, remove and (owner only)
     * making the member a manager.
     */
    private void onPortraitLongClick(View itemView, Message message) {
        if (!Conversation.isGroup(conversation) || message.isSelf()) {
            return;
        }
        UserInfo userInfo = ChatFacade.getAccount().getUserInfo(message.sender, false);
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.uid = message.sender;
        }
        GroupMember member = ChatFacade.getTranslator().getGroupMember(conversation.target, message.sender);
        List<String> titles = new ArrayList<>();
        titles.add("@此人");
        boolean targetIsManager = GroupMember.isManager(member);
        if (!targetIsManager && GroupMember.hasPermit(groupInfo, groupMember, ImPermit.BAN)) {
            titles.add("禁言此人");
        }
        if (!targetIsManager && GroupMember.hasPermit(groupInfo, groupMember, ImPermit.REMOVE)) {
            titles.add("踢出群聊");
        }
        if (!targetIsManager && GroupMember.isAdmin(groupMember)) {
            titles.add("设管理员");
        }
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        List<String> memberIds = Collections.singletonList(message.sender);
        new ContextMenuPopup(getContext()).show(itemView, 0, location[0] + itemView.getWidth() / 2, location[1],
                titles, new GroupMemberLongPressListener(this, titles, userInfo, member, memberIds));
    }

    /**
     * Role of the member for the statistics: owner, manager or member.
     */
    String getRoleName(@Nullable GroupMember member) {
        if (GroupMember.isAdmin(member)) {
            return "owner";
        }
        return GroupMember.isManager(member) ? "manager" : "member";
    }

    void logChatGroupClick(String action, String roleName) {
        ChatAnalytics.buildChatGroupClickEvent(conversation, action).setItemName(roleName).report();
    }

    void showMuteDialog(List<String> memberIds) {
        CommonDialogs.showDialog(getContext(), new MuteGroupMemberDialog(minutes ->
                groupViewModel.muteGroupMembers(conversation.target, true, memberIds, minutes).observe(this, success ->
                        showResultToast(success, R.string.mute_member_success, R.string.mute_member_fail))));
    }

    void removeMembersWithConfirm(List<String> memberIds) {
        CommonDialogs.showInteractiveDialogWithDefaults(getContext(), getString(R.string.remove_member_confirm), "",
                "确定", "取消", new DialogListenerAdapter() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        dialog.dismiss();
                        if (groupInfo != null) {
                            groupViewModel.removeGroupMembers(groupInfo, memberIds).observe(ConversationFragment.this, success ->
                                    showResultToast(success, R.string.del_member_success, R.string.del_member_fail));
                        }
                    }
                });
    }

    void setAdmins(List<String> memberIds) {
        groupViewModel.addGroupManagers(conversation.target, memberIds).observe(this, success ->
                showResultToast(success, R.string.add_manager_success, R.string.add_manager_fail));
    }

    private void showResultToast(Boolean success, int successRes, int failRes) {
        com.blankj.utilcode.util.ToastUtils.showShort(Boolean.TRUE.equals(success) ? successRes : failRes);
    }

    // ---- bars ----

    /**
     * Opens the group's sidebar link (gift center, event page ...).
     */
    void sidebarsAnchorView() {
        if (sidebarLink != null) {
            new DeepLinkRouter(getContext()).route(JumpLink.fromCommonJumpLink(sidebarLink));
            ChatAnalytics.reportChatGroupClick(conversation, "sidebar");
        }
    }

    private void loadSidebar(String groupId) {
        welfareViewModel.loadJumpLinks(groupId).observe(this, links -> {
            sidebarLink = links == null || links.content == null || links.content.isEmpty() ? null : links.content.get(0);
            welfareContainer.setVisibility(sidebarLink == null ? View.GONE : View.VISIBLE);
            if (sidebarLink != null) {
                ImageLoader.with(this).load(sidebarLink.icon).into(welfareView);
                ChatAnalytics.reportGroupSidebarView(conversation);
            }
        });
    }

    void onAddFriend(View view) {
        String sourceId = relation == null ? conversation.sourceId : relation.sourceId;
        ToolBarActivity.startActivity(getContext(), AddFriendFragment.newArguments(conversation.target, 1, sourceId));
    }

    /**
     * Blocks or unblocks the other user of a temporary chat.
     */
    void onShield(View view) {
        boolean block = relation == null || !relation.blocked;
        friendViewModel.updateFriendship(conversation.target, block).observe(this, success -> {
            if (Boolean.TRUE.equals(success)) {
                if (relation != null) {
                    relation.blocked = block;
                }
                tvShield.setText(block ? R.string.conversation_unshield : R.string.conversation_shield);
            }
        });
    }

    /**
     * The group or single chat settings screen.
     */
    public void openConversationInfo() {
        ConversationInfo info = new ConversationInfo();
        info.conversation = conversation;
        Intent intent;
        if (Conversation.isGroup(conversation)) {
            intent = ToolBarActivity.newIntent(getContext(), GroupConversationInfoFragment.class);
            intent.putExtras(GroupConversationInfoFragment.newInstance(info).getArguments());
            intent.putExtra("groupInfo", groupInfo);
        } else {
            intent = ToolBarActivity.newIntent(getContext(), SingleConversationInfoFragment.class);
            intent.putExtras(SingleConversationInfoFragment.newInstance(info).getArguments());
            intent.putExtra("conversation_source", relation);
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MENTION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("mentionAll", false)) {
                    inputPanel.insertMentionAll();
                } else {
                    String uid = data.getStringExtra("userId");
                    // the member's name in the group arrives from the group's members (async)
                    GroupViewModel.getGroupMemberName(conversation.target, uid, name -> inputPanel.insertMention(uid,
                            !TextUtils.isEmpty(name) ? name : userViewModel.getUserDisplayName(ChatFacade.getAccount().getUserInfo(uid, false))));
                }
            }
            return;
        }
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatFacade.getConversationService().markConversationRead(conversation);
    }

    @Override
    public void onPause() {
        super.onPause();
        Editable text = inputPanel.getEditText().getText();
        String draft = TextUtils.isEmpty(text) ? null : SpannedMessageContent.toJson(text, replyMessage);
        messageViewModel.saveDraft(conversation, draft);
        messageViewModel.stopAudio();
    }

    @Override
    public void onDestroy() {
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }
        if (floatMsgHelper != null) {
            floatMsgHelper.release();
        }
        if (groupActHelper != null) {
            groupActHelper.release();
        }
        if (quickActionHelper != null) {
            quickActionHelper.resetQuickAction();
        }
        super.onDestroy();
    }
}
