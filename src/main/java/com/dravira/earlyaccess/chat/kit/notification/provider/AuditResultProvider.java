/*
 * Renders a friend-application result notification as a list row, and opens the applicant's chat
 * profile when their avatar is tapped. convert fills the row from the FriendApplyResultContent
 * carried by the message. onChildClick builds a UserInfo from that same content and hands it to
 * the profile screen. The avatar tap only reaches onChildClick because the constructor registers
 * that view for child clicks.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.UserIMInfoActivity;
import com.dravira.earlyaccess.chat.bean.message.FriendApplyResultContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.module.glide.ImageLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AuditResultProvider extends MessageProviderBase {

  public AuditResultProvider() {
    // Registering iv_user_icon is what routes avatar taps to onChildClick; other views in the row
    // do not reach it.
    addChildClickViewIds(R.id.iv_user_icon);
  }

  @Override
  public void convert(@NotNull BaseViewHolder baseViewHolder, @Nullable SelectableMessage selectableMessage) {
    // The base class binds first; the cast below assumes every message routed to this view type
    // carries FriendApplyResultContent.
    super.convert(baseViewHolder, selectableMessage);
    Message message = selectableMessage.message;
    FriendApplyResultContent content = (FriendApplyResultContent) message.content;
    ImageView imageView = baseViewHolder.getView(R.id.iv_icon);
    NotificationViews.loadIconOrRes(getContext(), imageView, content, R.drawable.ic_notify_friend_apply);
    baseViewHolder.setText(R.id.notification_title_time, DateUtils.formatChatTime(message.serverTime));
    baseViewHolder.setText(R.id.notification_title, content.subject);
    baseViewHolder.setText(R.id.title_text, content.userName);
    baseViewHolder.setText(R.id.main_text, content.mainText);
    ImageView iconView = baseViewHolder.getView(R.id.iv_user_icon);
    // A null or empty avatar hides the icon instead of showing the grey placeholder, which also
    // leaves nothing to tap for onChildClick.
    if (TextUtils.isEmpty(content.avatar)) {
      iconView.setVisibility(View.GONE);
    } else {
      iconView.setVisibility(View.VISIBLE);
      ImageLoader.with(getContext()).load(content.avatar).placeholder(R.drawable.bg_grey_bbb)
          .circleCrop()
          .into(iconView);
    }
  }

  @Override
  public void onChildClick(@NotNull BaseViewHolder baseViewHolder, @NotNull View view,
      SelectableMessage data, int position) {
    FriendApplyResultContent content = (FriendApplyResultContent) data.message.content;
    UserInfo userInfo = new UserInfo();
    // UserInfo keys users by a string id, so the numeric uid is converted; for example, uid 42
    // becomes "42".
    userInfo.uid = String.valueOf(content.uid);
    userInfo.portrait = content.avatar;
    userInfo.displayName = content.userName;
    Intent intent = UserIMInfoActivity.newIntent(getContext());
    intent.putExtra("KEY_IS_IM_UER_INFO", userInfo);
    getContext().startActivity(intent);
  }


  @Override
  public int getItemViewType() {
    // The adapter picks this provider for items whose type equals this value, so changing it
    // detaches this layout from those messages.
    return 119;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_notification_audit_result;
  }
}
