/*
 * Shows the settings screen of a one-to-one conversation: the peer's avatar and name, pin and mute
 * switches, and clear-history, create-group and add or delete friend actions. onCreate reads the
 * ConversationInfo and an optional RelationBean from the arguments, and setupUserInfo, run from
 * bindViews, fills the views and starts a relation lookup. That result, like later FriendSelection
 * events, goes through updateFriendState, which keeps isFriend and so decides whether the friend
 * button deletes or adds. Switch changes and confirmed dialogs go to the conversation list and
 * conversation view models, and most actions log a click through ChatTracker.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import imsdk.lib.core.client.ChatManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.activity.UserIMInfoActivity;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.friend.AddFriendFragment;
import com.dravira.earlyaccess.chat.kit.friend.FriendSelection;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.viewmodel.FriendViewModel;
import com.dravira.earlyaccess.fragment.BaseLoginStateFragment;
import com.dravira.earlyaccess.fragment.bean.RelationBean;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.tracking.events.ChatTracker;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class SingleConversationInfoFragment extends BaseLoginStateFragment implements ConversationMemberAdapter.MemberActionListener, CompoundButton.OnCheckedChangeListener {
    private ConversationInfo conversationInfo;
    private ConversationMemberAdapter memberAdapter;
    private ConversationViewModel conversationViewModel;
    private UserViewModel userViewModel;
    private FriendViewModel friendViewModel;
    /**
     * Looked up by the conversation target in setupUserInfo; onResume and the click handlers read
     * it afterwards.
     */
    private UserInfo userInfo;
    /**
     * Null when the arguments carry no conversation_source, as with newInstance; then the add
     * branch of addFriend does nothing and the profile screen gets no relation extra.
     */
    private RelationBean relation;
    @BindView(R.id.add_friend)
    TextView addFriendBtn;
    /**
     * Starts false and is changed only by updateFriendState, so until the first relation result
     * arrives the friend button takes the add path.
     */
    private boolean isFriend;

    private ConversationListViewModel conversationListViewModel;
    @BindView(R.id.userInfoGridView)
    ImageView memberView;
    @BindView(R.id.nick_info)
    TextView nickName;
    @BindView(R.id.create_group)
    View cgContainer;

    @BindView(R.id.singleOfficialImageView)
    ImageView singleOfficialImageView;

    @BindView(R.id.stickTopSwitchButton)
    Switch stickTopSwitchButton;
    @BindView(R.id.silentSwitchButton)
    Switch silentSwitchButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // args is used without a null check, so the fragment must be built through newInstance or
        // given equivalent arguments.
        conversationInfo = args.getParcelable("conversationInfo");
        relation = (RelationBean) args.getSerializable("conversation_source");
        // A known source marks the conversation temporary exactly when the relation is not a
        // friendship; without one the flag is left as it came.
        if (relation != null) {
            conversationInfo.conversation.setTemporary(!relation.friend);
        }
        // Taken from the app-wide store, so pin, mute and muted-state changes made here reach the
        // same instance the conversation list uses.
        conversationListViewModel = AppViewModelStore.getViewModel(ConversationListViewModel.class);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
        setupUserInfo();
    }

    private void setupUserInfo() {
        conversationViewModel = AppViewModelStore.getViewModel(ConversationViewModel.class);
        // Scoped to this fragment, whereas the conversation view model comes from the app-wide
        // store.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        //get user info
        String uid = conversationInfo.conversation.target;
        userInfo = userViewModel.findUserByKey(uid, false);

        //setup ui
        stickTopSwitchButton.setChecked(conversationInfo.isTop);
        silentSwitchButton.setChecked(conversationInfo.isSilent);
        // Listeners are attached only after setChecked above, so restoring the saved state does
        // not call setTop or setDoNotDisturb back.
        stickTopSwitchButton.setOnCheckedChangeListener(this);
        silentSwitchButton.setOnCheckedChangeListener(this);

        nickName.setText(userInfo.displayName);
        // Both memory and disk caching are off, so a changed portrait at the same address is
        // fetched again; onResume repeats this load.
        ImageLoader.with(SingleConversationInfoFragment.this)
                .load(userInfo.portrait)
                .circleCrop()
                .placeholder(R.drawable.default_user_avatar)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(memberView);
        // The badge appears only when both the certified title and icon are non-empty; either one
        // missing hides it.
        if (TextUtils.isEmpty(userInfo.certifiedTitle) || TextUtils.isEmpty(userInfo.certifiedIcon)) {
            singleOfficialImageView.setVisibility(View.GONE);
        } else {
            singleOfficialImageView.setVisibility(View.VISIBLE);
            ImageLoader.with(SingleConversationInfoFragment.this)
                    .load(userInfo.certifiedIcon)
                    .circleCrop()
                    .placeholder(R.drawable.default_approve_v)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(singleOfficialImageView);
        }
        // Scoped to the activity, so the instance outlives this fragment and is shared by anything
        // else asking the same activity for it.
        friendViewModel = ViewModelProviders.of(getActivity()).get(FriendViewModel.class);
        // Each result goes through updateFriendState, which also refreshes the friend button and
        // the create-group visibility.
        friendViewModel.fetchRelation(uid).observe(this, relationBean -> {
            updateFriendState(relationBean.friend);
        });

        reportPageView(uid, conversationInfo.conversation);

    }

    /**
     * Called only after the delete dialog is confirmed. On success it opens MainActivity and mutes
     * this conversation in the list model; on failure nothing changes on screen.
     */
    private void observeFriendDeletion() {

        friendViewModel.deleteFriend(conversationInfo.conversation.target).observe(this, deleteSuccessful -> {
            if (deleteSuccessful) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                conversationListViewModel.setMuted(conversationInfo, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar each time the screen resumes; this needs userInfo already set by
        // setupUserInfo.
        ImageLoader.with(SingleConversationInfoFragment.this)
                .load(userInfo.portrait)
                .circleCrop()
                .placeholder(R.drawable.default_user_avatar)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(memberView);
    }

    @Override
    public void onMemberClick(UserInfo userInfo) {

    }

    @Override
    public void onDeleteClick() {

    }

    @Override
    public void onAddClick() {
        // 添加群成员
        Intent intent = new Intent(getActivity(), CreateConversationActivity.class);
        // The current peer is sent as the only existing participant of the new conversation.
        ArrayList<String> uids = new ArrayList<>();
        uids.add(conversationInfo.conversation.target);
        intent.putExtra("currentParticipants", uids);
        startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.conversation_info_single_fragment;
    }

    public static SingleConversationInfoFragment newInstance(ConversationInfo conversationInfo) {
        SingleConversationInfoFragment fragment = new SingleConversationInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("conversationInfo", conversationInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches by view id because both switches share this listener.
        switch (buttonView.getId()) {
            case R.id.stickTopSwitchButton:
                setStickTop(isChecked);
                break;
            case R.id.silentSwitchButton:
                setNoDisturb(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Only turning the option on is logged, while the model call happens in both directions;
     * setStickTop follows the same rule.
     */
    private void setNoDisturb(boolean isChecked) {
        if (isChecked) {
            ChatTracker.logSingleManageClick("no_disturb", conversationInfo.conversation);
        }
        conversationListViewModel.setDoNotDisturb(conversationInfo, isChecked);
    }

    private void setStickTop(boolean isChecked) {
        if (isChecked) {
            ChatTracker.logSingleManageClick("top", conversationInfo.conversation);
        }
        conversationListViewModel.setTop(conversationInfo, isChecked);
    }

    /**
     * Logs one pageview for the single_manage page, typed by the conversation and targeted at the
     * peer uid; setupUserInfo calls it on each run.
     */
    private void reportPageView(String targetId, Conversation conversation) {
        new LogEvent.EventBuilder("pageview")
                .setPage("single_manage")
                .setArea("setting")
                .setType(ChatTracker.getConversationTypeName(conversation))
                .setTargetId(targetId)
                .commit();
    }

    @OnClick(R.id.create_group)
    public void createGroup(View view) {
        ChatTracker.logSingleManageClick("create_group", conversationInfo.conversation);
        Intent intent = ToolBarActivity.newIntent(getContext(), CreateConversationFragment.class);
        intent.putExtra("title", "选择好友");
        // The peer is passed as uncheck_uid to the friend picker, and the result comes back with
        // request code 0.
        ArrayList<String> uids = new ArrayList<>();
        uids.add(userInfo.uid);
        intent.putStringArrayListExtra("uncheck_uid", uids);
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.add_friend)
    public void addFriend(View view) {
        // A friend gets the delete confirmation dialog. A non-friend opens AddFriendFragment with
        // the target uid, 1 and relation.sourceId, which needs relation, so without one the tap is
        // ignored.
        if (isFriend) {
            ChatTracker.logSingleManageClick("delete", conversationInfo.conversation);
            CommonDialogs.showInteractiveDialogWithDefaults(context, "删除好友", "删除后，将清空聊天记录，并删除双方好友关系", "确认删除", "我再想想", new DialogListenerAdapter() {
                @Override
                public void onCancelClick(Dialog dialog) {
                    super.onCancelClick(dialog);
                    dialog.dismiss();
                }

                @Override
                public void onOkClick(Dialog dialog) {
                    observeFriendDeletion();
                    dialog.dismiss();
                }
            });
        } else if (relation != null) {
            ChatTracker.logSingleManageClick("add_friend", conversationInfo.conversation);
            ToolBarActivity.startActivity(context, AddFriendFragment.newArguments(conversationInfo.conversation.target, 1, relation.sourceId));
        }

    }


    /**
     * Create-group is shown only for friends; the friend button is made visible on the first call
     * and then relabeled and recolored for delete or add.
     */
    private void updateFriendState(boolean isFriend) {
        this.isFriend = isFriend;
        cgContainer.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        addFriendBtn.setVisibility(View.VISIBLE);
        addFriendBtn.setBackgroundResource(isFriend ? R.drawable.btn_gray_bg : R.drawable.btn_bg);
        addFriendBtn.setText(isFriend ? "删除好友" : "加好友");
    }

    /**
     * Events whose key is another uid are ignored; a matching one sets the friend state from its
     * checked flag.
     */
    @Subscribe
    public void onEventMainThread(FriendSelection friendSelection) {
        if (!friendSelection.key.equals(conversationInfo.conversation.target)) {
            return;
        }
        updateFriendState(friendSelection.checked);
    }

    @OnClick(R.id.clearMessagesOptionItemView)
    void clearMessage() {
        ChatTracker.logSingleManageClick("clear", conversationInfo.conversation);
        // Nothing changes on cancel. On confirm, the local messages are cleared and this
        // conversation is handed to the shared ConversationViewModel.
        CommonDialogs.showInteractiveDialogWithDefaults(getContext(), "清空聊天记录", "清空聊天记录后，聊天记录无法恢复，请谨慎清空", "确定清空", "我再想想", new DialogListenerAdapter() {
            @Override
            public void onShow() {
                super.onShow();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                super.onCancelClick(dialog);
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog) {
                dialog.dismiss();
                ChatManager.getInstance().getMessageManager().clearLocalMessages(MessageConverter.toAgConversationType(conversationInfo.conversation), conversationInfo.conversation.target);
                conversationViewModel.setConversation(conversationInfo.conversation);
            }
        });
    }


    @OnClick({R.id.user_info_avatarLayout})
    void searchGroupMessage() {
        ChatTracker.logSingleManageClick("personal_info", conversationInfo.conversation);
        // userInfo may be null here; the tap is then logged but opens nothing, and the relation
        // extra is added only when present.
        if(null != userInfo) {
            Intent intent = UserIMInfoActivity.newIntent(getActivity());
            intent.putExtra("KEY_IS_IM_UER_INFO", userInfo);
            if (relation != null) {
                intent.putExtra("KEY_IS_IM_SINGLE_RELATION", relation);
            }
            startActivity(intent);
        }
    }
}
