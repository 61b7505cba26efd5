/*
 * Renders a beta-invite notification whose button depends on the test state: disabled once the
 * test has ended, a join-group prompt for limited tests, and a try-play label otherwise.
 * getContentText splits the body the same way. Only limited tests react to a tap, which opens the
 * group chat and logs a "join" click.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.tracking.events.GameMessageTracker;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class GameInviteJoinProvider extends MessageProviderBase {

  @Override
  public void convert(@NotNull BaseViewHolder baseViewHolder, SelectableMessage data) {
    super.convert(baseViewHolder, data);
    Message message = data.message;
    GameBetaTaskMessageContent content = (GameBetaTaskMessageContent) message.content;
    NotificationViews.bindHeader(baseViewHolder, content, message.serverTime);
    ImageView iconView = baseViewHolder.getView(R.id.iconView);
    NotificationViews.loadIconOrRes(this.getContext(), iconView, content, R.drawable.icon_gamemsg_game_invite);
    TextView actionView = baseViewHolder.getViewOrNull(R.id.actionView);
    baseViewHolder.setText(R.id.contentView, this.getContentText(content));
    // The order matters here. isEnd is checked first, so an ended limited test shows the disabled
    // "ended" label rather than the join prompt.
    if (content.isEnd()) {
      baseViewHolder.setText(R.id.actionView, "内测已结束");
      baseViewHolder.setEnabled(R.id.actionView, false);
    } else if (content.isLimitTest()) {
      baseViewHolder.setText(R.id.actionView, "进群抢内测资格");
      baseViewHolder.setEnabled(R.id.actionView, true);
    } else {
      baseViewHolder.setText(R.id.actionView, "试玩");
      baseViewHolder.setEnabled(R.id.actionView, true);
    }
    // The listener checks isLimitTest when tapped, so a tap on the enabled try-play label has no
    // effect here.
    actionView.setOnClickListener(v -> {
      if (content.isLimitTest()) {
        NotificationViews.openGroupChat(getContext(), content);
        GameMessageTracker.logGameNewsTalkClick("bubble", "join", data.message);
      }
    });
  }

  // 限定测试显示主文本，否则显示内测信息
  private String getContentText(GameBetaTaskMessageContent content) {
    if (content.isLimitTest()) {
      return content.mainText;
    } else {
      return NotificationViews.buildBetaTaskInfo(content);
    }
  }

  @Override
  public int getItemViewType() {
    // The adapter selects this provider for items whose type equals this value.
    return 103;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_notification_base_content;
  }
}
