/*
 * Renders a beta-invite notification whose button lets the user apply for a beta slot until the
 * test ends. convert sets the button label and enabled state from content.isEnd(), and fills the
 * body from NotificationViews.buildBetaTaskInfo. The button opens the game's beta task and logs an
 * "apply_test" click. When a holder is created, an activity-scoped GameBetaViewModel is fetched.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.GameBetaViewModel;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.tracking.events.GameMessageTracker;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class GameInviteApplyProvider extends BaseItemProvider<SelectableMessage> {

  private GameBetaViewModel gameBetaViewModel;

  @Override
  public void onViewHolderCreated(@NotNull BaseViewHolder holder, int viewType) {
    super.onViewHolderCreated(holder, viewType);
    // This requires the adapter's context to be a FragmentActivity. ViewModelProviders.of returns
    // the same instance for that activity, so all holders share one model.
    this.gameBetaViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(
        GameBetaViewModel.class);
  }

  @Override
  public void convert(@NotNull BaseViewHolder baseViewHolder, SelectableMessage data) {
    Message message = data.message;
    GameBetaTaskMessageContent content = (GameBetaTaskMessageContent) message.content;
    NotificationViews.bindHeader(baseViewHolder, content, message.serverTime);
    ImageView iconView = baseViewHolder.getView(R.id.iconView);
    NotificationViews.loadIconOrRes(this.getContext(), iconView, content, R.drawable.icon_gamemsg_game_invite);
    TextView actionView = baseViewHolder.getViewOrNull(R.id.actionView);
    // Both branches set the enabled state explicitly because holders are reused. A holder that
    // showed an ended test must be re-enabled for a live one.
    if (content.isEnd()) {
      baseViewHolder.setText(R.id.actionView, "内测已结束");
      baseViewHolder.setEnabled(R.id.actionView, false);
    } else {
      baseViewHolder.setText(R.id.actionView, "抢内测资格");
      baseViewHolder.setEnabled(R.id.actionView, true);
    }
    baseViewHolder.setText(R.id.contentView, NotificationViews.buildBetaTaskInfo(content));
    // A disabled button delivers no clicks, so after the test ends this listener stays attached
    // but does not fire.
    actionView.setOnClickListener(v -> {
      NotificationViews.openBetaTask(getContext(), content.gameId);
      GameMessageTracker.logGameNewsTalkClick("bubble", "apply_test", data.message);
    });
  }

  @Override
  public int getItemViewType() {
    // The adapter selects this provider for items whose type equals this value.
    return 105;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_notification_base_content;
  }
}
