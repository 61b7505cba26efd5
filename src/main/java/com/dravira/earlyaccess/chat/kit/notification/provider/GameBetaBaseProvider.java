/*
 * Renders a beta-task notification with the shared header, an optional body from mainText, and a
 * download button. Tapping the button logs a "down" click and opens the game's beta task. It
 * extends BaseItemProvider directly, so no MessageProviderBase binding runs before convert.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.tracking.events.GameMessageTracker;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class GameBetaBaseProvider extends BaseItemProvider<SelectableMessage> {

  @Override
  public void convert(@NotNull BaseViewHolder baseViewHolder, SelectableMessage data) {
    Message message = data.message;
    GameBetaTaskMessageContent content = (GameBetaTaskMessageContent) message.content;
    NotificationViews.bindHeader(baseViewHolder, content, message.serverTime);
    ImageView iconView = baseViewHolder.getView(R.id.iconView);
    NotificationViews.loadIconOrRes(this.getContext(), iconView, content, R.drawable.icon_gamemsg_download);
    NotificationViews.setTextOrHide(baseViewHolder, R.id.contentView, content.mainText);
    TextView textView = baseViewHolder.getViewOrNull(R.id.actionView);
    baseViewHolder.setText(R.id.actionView, "前往下载");
    // The listener is replaced on every bind, so it always captures the content of the message
    // currently shown rather than one from an earlier bind.
    textView.setOnClickListener(v -> {
      GameMessageTracker.logGameNewsTalkClick("bubble", "down", data.message);
      NotificationViews.openBetaTask(getContext(), content.gameId);
    });
  }

  @Override
  public int getItemViewType() {
    // The adapter selects this provider for items whose type equals this value.
    return 107;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_notification_base_content;
  }
}
