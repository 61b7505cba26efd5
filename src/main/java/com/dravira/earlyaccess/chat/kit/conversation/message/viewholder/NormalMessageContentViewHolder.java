/*
 * Base row for ordinary chat messages that have a sender. Each bind loads the avatar, the sender
 * name and badges, and the send status, then the subclass content, and it may flash a highlight.
 * In group chats the name and badges arrive through LiveData from the group view model. Those
 * observers use the fragment as lifecycle owner, and the holder keeps a remover for each, so a
 * recycled holder drops the previous message's observers before adding new ones. The class also
 * provides the long-press actions forward, recall, delete and report, and a resend prompt on the
 * error marker.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.os.Bundle;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.core.MessageDirection;
import com.dravira.earlyaccess.chat.bean.message.core.MessageStatus;
import com.dravira.earlyaccess.chat.bean.message.notification.RecallMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.Conversation.ConversationType;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.forward.ForwardFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.utils.GroupMemberUtils;
import com.dravira.earlyaccess.im.kit.annotation.MenuAction;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.user.GameTimeSwitch;
import com.dravira.earlyaccess.module.user.UserInfo2;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.usage.GameTimeRecorder;
import com.dravira.earlyaccess.util.AppConstants;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

/**
 * 普通消息 ViewHolder, 显示普通消息 UI 内容
 */
public abstract class NormalMessageContentViewHolder extends MessageContentViewHolder {

    @BindView(R.id.portraitImageView)
    ImageView portraitImageView;
    @BindView(R.id.officialImageView)
    ImageView officialImageView;

    @BindView(R.id.errorLinearLayout)
    View errorLinearLayout;
    @BindView(R.id.gameTimeContainer)
    View gameTimeContainer;
    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.gameTimeTextView)
    TextView gameTimeText;
    @BindView(R.id.person_tag_type)
    TextView memberType;
    @BindView(R.id.person_level)
    ImageView personLevel;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    /**
     * Group data source, scoped to the fragment like viewModel, so all rows share one instance.
     */
    GroupViewModel groupViewModel;
    /**
     * A 20 dp radius converted to pixels once per holder; it is used for the avatar and for every
     * certified icon.
     */
    int avatarCornerRadius = AppUtils.dpToPx(20);
    /**
     * Each remover detaches the observer it was created with and is null until the first group
     * bind. The group-info and group-member observers are replaced independently.
     */
    private Runnable groupInfoObserverRemover;
    private Runnable groupMemberObserverRemover;

    public NormalMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        groupViewModel = ViewModelProviders.of(fragment).get(GroupViewModel.class);
    }

    @Override
    @CallSuper
    public void bind(SelectableMessage msg, int position) {
        super.bind(msg, position);

        ChatAnalytics.reportMessageBubbleView(msg);

        this.messageItem = msg;
        this.position = position;
        loadAvatar(msg.message);
        bindSender(msg.message);
        // This passes the item's own position field rather than the adapter position; updateStatus
        // does not read it.
        updateStatus(msg.message, msg.position);
        try {
            bindContent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // highlight is a one-shot flag cleared when the animation ends, so binding the same item
        // again later does not replay the flash.
        if (msg.highlight) {
            startHighlightAnimation(contentView, msg);
        }

    }

    protected void startHighlightAnimation(final View view, final SelectableMessage msg) {
        // The alpha animates from 0.4 to 0.2 over 500 ms. A repeat count of 2 gives three runs,
        // about 1.5 s, while the row carries the primary colour as background.
        final Animation animation = new AlphaAnimation(0.4f, 0.2f);
        view.setBackgroundColor(view.getResources().getColor(R.color.colorPrimary));

        animation.setRepeatCount(2);
        animation.setDuration(500);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Clears the temporary background, so the row ends with no background at all.
                view.setBackground(null);

                msg.highlight = false;

            }
        });

        view.startAnimation(animation);

    }

    /**
     * Every normal message is selectable unless a subclass overrides this.
     */
    public boolean isSelectable(SelectableMessage message) {
        return true;
    }

    /**
     * Renders the message body; any exception thrown here is caught and printed in bind.
     */
    protected abstract void bindContent(SelectableMessage message);

    /**
     * The tag values of these actions are the strings that isActionEnabled compares against.
     */
    @MenuAction(priority = 11, title = "转发", tag = "forward")
    public void forwardMessage(View contextMenuView, SelectableMessage msg) {
        ChatAnalytics.newGroupTalkClickEvent(getConversation(), "longpress_relay").commit();
        // The forward screen receives only the message content, not the whole message with its
        // sender or conversation.
        Bundle forwardArguments = ForwardFragment.newArguments("选择聊天", msg.message.content);
        ToolBarActivity.startActivity(fragment.getContext(), forwardArguments);
    }

    @MenuAction(priority = 13, title = "撤回", tag = "recall")
    public void recallMessage(View contextMenuView, SelectableMessage msg) {
        ChatAnalytics.reportMessageClick(msg, "longpress_recall");
        // Each call adds a new observer tied to the fragment's lifecycle. On success, a message in
        // a single chat has its content replaced locally by a self-recall content, which is then
        // posted to the view model. In a group chat only the toast appears.
        viewModel.fetchReadReceipts(msg.message)
                .observe(fragment, httpResult -> {
                    if (httpResult.result) {
                        if (Conversation.isSingle(msg.message.conversation)) {
                            msg.message.content = RecallMessageContent.createRecallSelf(msg.message);
                            viewModel.postUpdateMessage(msg.message);
                        }
                        ToastUtils.showShort("撤回成功");
                    } else {
                        ToastUtils.showShort("撤回失败，请重试");
                    }
                });
    }

    /**
     * confirm is set together with a prompt, which marks this action as one that asks before it
     * runs.
     */
    @MenuAction(priority = 14, title = "删除", tag = "delete", confirm = true, confirmPrompt = "确认删除此消息")
    public void deleteMessage(View contextMenuView, SelectableMessage msg) {
        new LogEvent.EventBuilder("click").setAction("longpress_delete").commit();
        viewModel.deleteMessage(msg.message);
    }

    @MenuAction(priority = 15, title = "举报", tag = "report")
    public void reportMessage(View contextMenuView, SelectableMessage msg) {
        ChatAnalytics.reportMessageClick(msg, "longpress_report");
        // Any type other than Group, including Single, is reported as CHAT.
        String sourceType = msg.message.conversation.type == ConversationType.Group ? "GROUP" : "CHAT";
        // buildProdUrl expands the path template first, and String.format then fills both
        // placeholders. For example, message id 42 in a group gives msgId=42&sourceType=GROUP.
        String reportUrl = String.format(AppConstants.buildProdUrl("/client/reportUser?msgId=%s&sourceType=%s"), msg.message.messageId, sourceType);
        ToolBarActivity.startActivity(fragment.getContext(), WebFragment.createArguments("举报", reportUrl));
    }

    @OnClick(R.id.errorLinearLayout)
    @Nullable
    public void onRetryClick(View view) {
        // Tapping the failure marker asks for confirmation before resending. Cancel only dismisses
        // the dialog.
        CommonDialogs.showInteractiveDialogWithDefaults(fragment.getContext(), "是否重发消息？", "", "确定", "取消", new DialogListenerAdapter() {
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
                // Resends the message from the latest bind, read when OK is pressed rather than
                // captured when the dialog opened.
                viewModel.sendMessage(messageItem.message);
            }
        });
    }

    /**
     * A single chat hides all the group-only labels and shows the sender's certified icon from
     * cached user info. A group chat fetches the name and badges asynchronously. Any other
     * conversation type changes none of these views, so they keep what the previous bind set.
     */
    private void bindSender(Message msg) {
        ConversationType type = msg.conversation.type;
        if (type == ConversationType.Single) {
            memberType.setVisibility(View.GONE);
            nameTextView.setVisibility(View.GONE);
            personLevel.setVisibility(View.GONE);
            gameTimeContainer.setVisibility(View.GONE);
            loadCertifiedIconForUser(ChatFacade.getAccount().getUserInfo(messageItem.message.sender, false));
        } else if (type == ConversationType.Group) {
            loadSenderName(msg.conversation, messageItem.message.sender);
            // The listener is set again on every group bind; it reports the tap and starts game
            // time recording for the group chat page.
            gameTimeContainer.setOnClickListener(v -> {
                ChatAnalytics.reportPersonalGameDuration();
                GameTimeRecorder.startUsageRecording(fragment.getContext(), "page_chat_group");
            });
        }
    }

    /**
     * Only "forward" can return true, and only while the bound message is Sending or Send_Failure.
     * The check reads messageItem, not the message argument, and every other tag returns false.
     */
    public boolean isActionEnabled(SelectableMessage message, String tag) {
        if ("forward".equals(tag)) {
            MessageStatus messageStatus = messageItem.message.status;
            return messageStatus == MessageStatus.Sending || messageStatus == MessageStatus.Send_Failure;
        }
        return false;
    }

    /**
     * Sending shows the spinner only for outgoing messages, Send_Failure shows the retry marker,
     * and Sent or Readed hide both. Any other combination, such as an incoming message in Sending,
     * leaves the two views as they were.
     */
    protected void updateStatus(Message msg, int position) {
        MessageStatus messageStatus = msg.status;
        if (messageStatus == MessageStatus.Sending && msg.direction == MessageDirection.Send) {
            progressBar.setVisibility(View.VISIBLE);
            errorLinearLayout.setVisibility(View.GONE);
        } else if (messageStatus == MessageStatus.Send_Failure) {
            progressBar.setVisibility(View.GONE);
            errorLinearLayout.setVisibility(View.VISIBLE);
        } else if (messageStatus == MessageStatus.Sent) {
            progressBar.setVisibility(View.GONE);
            errorLinearLayout.setVisibility(View.GONE);
        } else if (messageStatus == MessageStatus.Readed) {
            progressBar.setVisibility(View.GONE);
            errorLinearLayout.setVisibility(View.GONE);
        }
    }

    private void loadAvatar(Message message) {
        UserInfo userInfo = ChatFacade.getAccount().getUserInfo(message.sender, false);
        // A sender with no cached user info gives an empty portrait string.
        String userPortrait = userInfo != null ? userInfo.portrait : "";
        Conversation conversation = message.conversation;
        if (conversation.type == ConversationType.Group) {
            // For groups, GroupMemberUtils receives that portrait string together with the member
            // lookup and calls loadAvatarUrl with the URL to show.
            GroupMemberUtils.loadMemberPortrait(groupViewModel, fragment, conversation.target, message.sender, userPortrait, this::loadAvatarUrl);
        } else {
            loadAvatarUrl(userPortrait);
        }
    }

    private void loadAvatarUrl(String url) {
        // This null check covers a holder whose views were cleared by unbind. CenterCrop runs
        // before RoundedCorners, so the corners are cut from the cropped image.
        if (portraitImageView != null) {
            ImageLoader.with(fragment)
                    .load(url)
                    .placeholder(R.drawable.default_user_avatar)
                    .transform(new Transformation[]{
                            new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new RoundedCorners(avatarCornerRadius),
                    })
                    .into(portraitImageView);
        }
    }

    /**
     * The old name is cleared at once, so a recycled row does not show the previous sender while
     * data loads. The group-info observer decides whether the group is anonymous and then binds
     * the member observer with that flag. The view's tag records which sender the name belongs to.
     */
    private void loadSenderName(Conversation conversation, String sender) {
        nameTextView.setVisibility(View.VISIBLE);
        nameTextView.setText("");
        // The observers from the previous bind are removed before a new one is added.
        if (groupMemberObserverRemover != null) {
            groupMemberObserverRemover.run();
        }
        groupInfoObserverRemover = observeReplacing(groupInfoObserverRemover, groupViewModel.getGroupInfo(conversation.target, false), r -> {
            // A failed group-info lookup binds the member as non-anonymous.
            if (r.isSuccess() && r.getData().anonymous) {
                bindGroupMember(conversation, sender, true);
            } else {
                bindGroupMember(conversation, sender, false);
            }
        });
        nameTextView.setTag(sender);
    }

    /**
     * Detaches the earlier observer, registers the new one with the fragment as lifecycle owner,
     * and returns a Runnable that removes exactly this observer from this LiveData. Without that
     * removal, observers left from earlier binds of a recycled holder would keep writing another
     * message's data into these views until the fragment is destroyed.
     */
    private <T> Runnable observeReplacing(Runnable previous, LiveData<T> liveData, Observer<T> observer) {
        if (previous != null) {
            previous.run();
        }
        liveData.observe(fragment, observer);
        return () -> liveData.removeObserver(observer);
    }

    private void bindGroupMember(Conversation conversation, String sender, boolean isAnonymous) {
        groupMemberObserverRemover = observeReplacing(groupMemberObserverRemover, groupViewModel.getGroupMember(conversation.target, sender), r -> {
            // The data may be null when the sender has no member record; the else branch below
            // handles that case.
            GroupMember groupMember = r.getData();
            if (groupMember != null) {
                String senderDisplayName = buildDisplayName(groupMember, sender, isAnonymous);
                nameTextView.setText(senderDisplayName);

                // A custom title wins over the role label. Without one, a manager is labelled 群主
                // if isAdmin also holds and 管理员 otherwise, and a plain member gets no label.
                if (!TextUtils.isEmpty(groupMember.customTitle)) {
                    memberType.setVisibility(View.VISIBLE);
                    memberType.setText(groupMember.customTitle);
                } else {
                    if (GroupMember.isManager(groupMember)) {
                        String role = GroupMember.isAdmin(groupMember) ? "群主" : "管理员";
                        memberType.setVisibility(View.VISIBLE);
                        memberType.setText(role);
                    } else {
                        memberType.setVisibility(View.GONE);
                    }
                }

                // getTitle returns a drawable resource id; a value of 0 or less hides the level
                // icon.
                int certifiedTitleRes = GroupMember.getTitle(groupMember);
                if (certifiedTitleRes > 0) {
                    personLevel.setVisibility(View.VISIBLE);
                    personLevel.setImageResource(certifiedTitleRes);
                } else {
                    personLevel.setVisibility(View.GONE);
                }

                // Game time is shown only when GameTimeSwitch.isGameTimeEnabledFor returns false
                // for the sender and the text is non-empty and does not start with "0.0".
                if (!GameTimeSwitch.isGameTimeEnabledFor(sender) && !TextUtils.isEmpty(groupMember.gameTime) && !groupMember.gameTime.startsWith("0.0")) {
                    gameTimeContainer.setVisibility(View.VISIBLE);
                    gameTimeText.setText(groupMember.gameTime);
                } else {
                    gameTimeContainer.setVisibility(View.GONE);
                }

                loadCertifiedIcon(groupMember, isAnonymous);
            } else {
                // With no member record, the current user falls back to the profile from
                // UserInfoController, and anyone else to the account's display name and cached
                // user info. The group-only labels are hidden in both cases.
                if (sender.equals(UserInfoController.getUidString())) {
                    UserInfo2 userInfo2 = UserInfoController.getInstance().getUserInfo();
                    nameTextView.setText(userInfo2.nickname);
                    if (!TextUtils.isEmpty(userInfo2.certifiedTitle) && !TextUtils.isEmpty(userInfo2.certifiedIcon)) {
                        officialImageView.setVisibility(View.VISIBLE);
                        ImageLoader.with(fragment)
                                .load(userInfo2.certifiedIcon)
                                .placeholder(R.drawable.default_approve_v)
                                .transform(new Transformation[]{
                                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                        new RoundedCorners(avatarCornerRadius),
                                })
                                .into(officialImageView);
                    } else {
                        officialImageView.setVisibility(View.GONE);
                    }
                } else {
                    nameTextView.setText(ChatFacade.getAccount().getUserDisplayName(sender));
                    UserInfo userInfo = ChatFacade.getAccount().getUserInfo(sender, false);
                    loadCertifiedIconForUser(userInfo);
                }
                gameTimeContainer.setVisibility(View.GONE);
                memberType.setVisibility(View.GONE);
                personLevel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The icon needs both an icon URL and a title. An admin posting anonymously never shows one,
     * matching the anonymous display name built in buildDisplayName.
     */
    private void loadCertifiedIcon(GroupMember groupMember, boolean isAnonymous) {
        if (officialImageView != null) {
            if (!TextUtils.isEmpty(groupMember.certifiedIcon) && !TextUtils.isEmpty(groupMember.certifiedTitle)) {
                if (!(GroupMember.isAdmin(groupMember) && isAnonymous)) {
                    officialImageView.setVisibility(View.VISIBLE);
                    ImageLoader.with(fragment)
                            .load(groupMember.certifiedIcon)
                            .placeholder(R.drawable.default_approve_v)
                            .transform(new Transformation[]{
                                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                    new RoundedCorners(avatarCornerRadius),
                            })
                            .into(officialImageView);
                } else {
                    officialImageView.setVisibility(View.GONE);
                }
            } else {
                officialImageView.setVisibility(View.GONE);
            }
        }
    }

    private void loadCertifiedIconForUser(UserInfo userInfo) {
        if (officialImageView != null) {
            // Null user info, as for a sender that is not cached, hides the icon.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.certifiedIcon) && !TextUtils.isEmpty(userInfo.certifiedTitle)) {
                officialImageView.setVisibility(View.VISIBLE);
                ImageLoader.with(fragment)
                        .load(userInfo.certifiedIcon)
                        .placeholder(R.drawable.default_approve_v)
                        .transform(new Transformation[]{
                                new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                new RoundedCorners(avatarCornerRadius),
                        })
                        .into(officialImageView);
            } else {
                officialImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An admin in an anonymous group shows as 匿名. Otherwise the name starts as the sender id in
     * angle brackets. The current user gets their alias or else their own nickname, and others get
     * alias, then nickname. Names longer than 10 characters are cut, so sender 12345678901 without
     * alias or nickname becomes <123456789....
     */
    private String buildDisplayName(GroupMember groupMember, String sender, boolean isAnonymous) {
        if (GroupMember.isAdmin(groupMember) && isAnonymous) {
            return "匿名";
        }
        String senderDisplayName = "<" + sender + ">";
        if (sender.equals(UserInfoController.getUidString())) {
            if (!TextUtils.isEmpty(groupMember.alias)) {
                senderDisplayName = groupMember.alias;
            } else {
                senderDisplayName = UserInfoController.getInstance().getUserInfo().nickname;
            }
        } else if (!TextUtils.isEmpty(groupMember.alias)) {
            senderDisplayName = groupMember.alias;
        } else if (!TextUtils.isEmpty(groupMember.nickname)) {
            senderDisplayName = groupMember.nickname;
        }
        if (!TextUtils.isEmpty(senderDisplayName) && senderDisplayName.length() > 10) {
            senderDisplayName = senderDisplayName.substring(0, 10) + "...";
        }
        return senderDisplayName;
    }
}
