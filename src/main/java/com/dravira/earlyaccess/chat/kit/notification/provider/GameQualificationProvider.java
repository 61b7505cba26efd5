/*
 * Renders a beta-qualification notification: the shared header, a qualification icon through
 * loadIconOrRes, and a body from mainText through setTextOrHide. It calls setActionGone on the
 * action area and adds no click handling.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class GameQualificationProvider extends MessageProviderBase {

  @Override
  public void convert(@NotNull BaseViewHolder baseViewHolder, SelectableMessage data) {
    super.convert(baseViewHolder, data);
    Message message = data.message;
    GameBetaTaskMessageContent content = (GameBetaTaskMessageContent) message.content;
    NotificationViews.bindHeader(baseViewHolder, content, message.serverTime);
    ImageView iconView = baseViewHolder.getView(R.id.iconView);
    NotificationViews.loadIconOrRes(this.getContext(), iconView, content,
        R.drawable.icon_gamemsg_qualification);
    NotificationViews.setActionGone(baseViewHolder, false);
    // The body is bound after setActionGone; both helpers receive the same holder, and each call
    // sets its own view on every bind.
    NotificationViews.setTextOrHide(baseViewHolder, R.id.contentView, content.mainText);
  }

  @Override
  public int getItemViewType() {
    // The adapter selects this provider for items whose type equals this value.
    return 106;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_notification_base_content;
  }
}
