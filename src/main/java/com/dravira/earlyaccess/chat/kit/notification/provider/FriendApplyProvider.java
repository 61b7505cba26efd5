/*
 * Shows a pending friend request as a row with agree and reject buttons, lets the user answer it,
 * and logs page views and clicks. convert binds the header, a summary built from the source and
 * message text, and a state area driven by content.state. handleApply sends the answer through
 * FriendViewModel and shows a loading overlay through NotiCenterViewModel. On success it writes
 * the new state back into the message content and repaints the row. Each row's itemView is tagged
 * with the SelectableMessage it shows, so an answer that arrives after the holder was recycled
 * cannot repaint a different message.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.UserIMInfoActivity;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.FriendApplyMsgContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.chat.kit.viewmodel.FriendViewModel;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.fragment.viewmodel.NotiCenterViewModel;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.ActivityUtils;

import org.jetbrains.annotations.NotNull;

public class FriendApplyProvider extends MessageProviderBase {

  public FriendApplyProvider() {
    // All four ids must be registered here, or onChildClick never receives their taps.
    addChildClickViewIds(R.id.tv_friend_name);
    addChildClickViewIds(R.id.iv_friend_icon);
    addChildClickViewIds(R.id.tv_friend_agree);
    addChildClickViewIds(R.id.tv_friend_reject);
  }

  // 0：待处理，1：已通过，2：已拒绝
  private void updateStateView(BaseViewHolder holder, int state) {
    // A state other than 0, 1 or 2 matches no case and leaves visibility untouched, so a recycled
    // holder keeps whatever the previous message set.
    switch (state) {
      case 0:
        holder.setVisible(R.id.tv_friend_agree, true);
        holder.setVisible(R.id.tv_friend_reject, true);
        holder.setGone(R.id.tv_friend_state, true);
        break;
      case 1:
        // Once answered, both buttons are hidden and only the final label shows, so the row cannot
        // send a second answer for the same request.
        holder.setGone(R.id.tv_friend_agree, true);
        holder.setGone(R.id.tv_friend_reject, true);
        holder.setVisible(R.id.tv_friend_state, true);
        holder.setText(R.id.tv_friend_state, "已通过");
        break;
      case 2:
        holder.setGone(R.id.tv_friend_agree, true);
        holder.setGone(R.id.tv_friend_reject, true);
        holder.setVisible(R.id.tv_friend_state, true);
        holder.setText(R.id.tv_friend_state, "已拒绝");
        break;
    }
  }

  @Override
  public void convert(@NotNull BaseViewHolder baseViewHolder, SelectableMessage data) {
    super.convert(baseViewHolder, data);
    Message message = data.message;
    FriendApplyMsgContent content = (FriendApplyMsgContent) message.content;
    baseViewHolder.setText(R.id.timestampView, DateUtils.formatChatTime(message.serverTime));
    ImageView imageView = baseViewHolder.getView(R.id.iv_noti_icon);
    NotificationViews.loadIconOrRes(getContext(), imageView, content, R.drawable.ic_notify_friend_apply);
    baseViewHolder.setText(R.id.tv_friend_name, content.appUname);
    baseViewHolder.setText(R.id.tv_content, this.buildSummaryText(content));
    baseViewHolder.setText(R.id.tv_noti_title, content.subject);
    // This runs on every bind, which resets the buttons on recycled holders as long as the state
    // is 0 to 2.
    this.updateStateView(baseViewHolder, content.state);
    // Marks which message this holder currently shows; handleApply compares against it by
    // reference before repainting.
    baseViewHolder.itemView.setTag(R.id.tv_friend_agree, data);
    ImageView iconView = baseViewHolder.getView(R.id.iv_friend_icon);
    if (TextUtils.isEmpty(content.avatar)) {
      iconView.setVisibility(View.GONE);
    } else {
      iconView.setVisibility(View.VISIBLE);
      ImageLoader.with(getContext()).load(content.avatar).placeholder(R.drawable.bg_grey_bbb)
          .circleCrop()
          .into(iconView);
    }
  }

  private void openUserInfo(SelectableMessage item) {
    FriendApplyMsgContent content = (FriendApplyMsgContent) item.message.content;
    UserInfo userInfo = new UserInfo();
    // The applicant's numeric id becomes the string uid. A groupId of 0 or below adds no group
    // extra to the intent.
    userInfo.uid = String.valueOf(content.appUid);
    userInfo.portrait = content.avatar;
    userInfo.displayName = content.appUname;
    Intent intent = UserIMInfoActivity.newIntent(getContext());
    intent.putExtra("KEY_IS_IM_UER_INFO", userInfo);
    if (content.groupId > 0) {
      intent.putExtra("KEY_IS_IM_GROUP_FROM_ID",
          String.valueOf(content.groupId));
    }
    getContext().startActivity(intent);
  }

  @Override
  protected void reportPageView(SelectableMessage selectableMessage) {
    // The checked flag limits this to one report per SelectableMessage. Setting it before
    // reporting stops a later rebind of the same item from reporting again.
    if (selectableMessage.checked) {
      return;
    }
    selectableMessage.checked = true;
    Message message = selectableMessage.message;
    CustomMessageContent content = (FriendApplyMsgContent) message.content;
    Conversation conversation = message.conversation;
    new LogEvent.EventBuilder("pageview")
        .setPage("system_message")
        .setEvent("system_message_add_friend")
        .setSource("system")
        .setTargetId(conversation.target)
        .setTargetName(ChatFacade.getAccount().getDisplayName(conversation.target))
        .setType("system")
        .setMessageId(selectableMessage.message.messageId)
        .setTitle(content.subject).report();
  }

  private String buildSummaryText(FriendApplyMsgContent content) {
    StringBuilder summaryText = new StringBuilder();
    // There are three cases. With both texts the result is two lines, for example sourceText
    // "search" and mainText "hi" give "来自：search\n留言：hi". With only mainText it is "留言：hi".
    // Otherwise it is "来自：" plus sourceText, which is just the label when sourceText is also
    // empty.
    if (!TextUtils.isEmpty(content.mainText) && !TextUtils.isEmpty(content.sourceText)) {
      summaryText.append("来自：").append(content.sourceText).append("\n").
          append("留言：").append(content.mainText);
    } else if (!TextUtils.isEmpty(content.mainText)) {
      summaryText.append("留言：").append(content.mainText);
    } else {
      summaryText.append("来自：").append(content.sourceText);
    }
    return summaryText.toString();
  }

  @Override
  public void onChildClick(@NotNull BaseViewHolder baseViewHolder, @NotNull View view,
      SelectableMessage data, int position) {
    // The name and avatar both open the profile, while agree and reject share handleApply and
    // differ only by the boolean.
    int id = view.getId();
    switch (id) {
      case R.id.tv_friend_name:
      case R.id.iv_friend_icon:
        this.openUserInfo(data);
        break;
      case R.id.tv_friend_agree:
        this.handleApply(baseViewHolder, data, true);
        break;
      case R.id.tv_friend_reject:
        this.handleApply(baseViewHolder, data, false);
        break;
      default:
        break;
    }
  }

  private void handleApply(BaseViewHolder baseViewHolder, SelectableMessage data, boolean agree) {
    FriendApplyMsgContent content = (FriendApplyMsgContent) data.message.content;
    // Without a FragmentActivity no ViewModel can be obtained, so the tap is ignored before
    // anything is logged or sent.
    FragmentActivity activity = ActivityUtils.scanForActivity(getContext());
    if (activity == null) {
      return;
    }
    // The click is logged before the request, so it is recorded even when the request later fails.
    trackApplyClick(data, agree);
    NotiCenterViewModel ncViewModel = ViewModelProviders.of(activity).get(
        NotiCenterViewModel.class);
    FriendViewModel viewModel = ViewModelProviders.of(activity).get(FriendViewModel.class);
    // The overlay stays up until the LiveData emits, and is cleared on any emission, success or
    // not.
    ncViewModel.getLoading()
        .setLoadingState(true, "加载中", 1);
    // The answer code is 1 for agree and 2 for reject, the same values the state field and
    // updateStateView use.
    viewModel.respondToRequest(content.appUid, content.applyId, agree ? 1 : 2)
        .observe(activity, success -> {
          ncViewModel.getLoading().setLoading(false);
          // A null or false result leaves content.state and the buttons unchanged, so the user can
          // answer again.
          if (success != null && success) {
            // Storing the answer in the content means later binds through convert show the
            // answered state, not the buttons.
            content.state = agree ? 1 : 2;
            // While the request is in flight, the holder may be recycled for another message. The
            // reference check against the tag from convert stops the wrong row from being
            // repainted.
            if (baseViewHolder.itemView.getTag(R.id.tv_friend_agree) == data) {
              updateStateView(baseViewHolder, content.state);
            }
            // After a successful answer, conversation info is refetched for the single chat with
            // the applicant, and FriendAuditCallback handles the result.
            ChatFacade.getConversationService().fetchConversationInfo(
                new Conversation(Conversation.ConversationType.Single, "" + content.appUid))
                .subscribe(new FriendAuditCallback(this));
          }
        });
  }

  private void trackApplyClick(SelectableMessage selectableMessage, boolean agree) {
    Message message = selectableMessage.message;
    CustomMessageContent content = (FriendApplyMsgContent) message.content;
    Conversation conversation = message.conversation;
    // This carries the same fields as the page-view report, but as a click event with an agree or
    // disagree action.
    new LogEvent.EventBuilder("click")
        .setPage("system_message")
        .setEvent("system_message_add_friend")
        .setAction(agree ? "agree" : "disagree")
        .setSource("system")
        .setTargetId(conversation.target)
        .setTargetName(ChatFacade.getAccount().getDisplayName(conversation.target))
        .setType("system")
        .setMessageId(selectableMessage.message.messageId)
        .setTitle(content.subject).report();
  }

  @Override
  public int getItemViewType() {
    // The adapter routes friend-request messages to this provider by matching this type value.
    return 117;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_notification_friend_apply;
  }
}
