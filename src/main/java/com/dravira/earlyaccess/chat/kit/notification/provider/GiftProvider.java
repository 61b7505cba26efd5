/*
 * Renders a gift notification: the shared header, a body built by
 * NotificationViews.buildDescription, a gift icon, and a claim button that opens the game's beta
 * task. bindClaimAction sets the button label and listener again on every bind. When a holder is
 * created, an activity-scoped GameBetaViewModel is fetched.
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

import org.jetbrains.annotations.NotNull;

@Deprecated
public class GiftProvider extends BaseItemProvider<SelectableMessage> {

  private GameBetaViewModel gameBetaViewModel;

  private void bindClaimAction(BaseViewHolder holder, SelectableMessage data) {
    // bind gift claim action
    GameBetaTaskMessageContent content = (GameBetaTaskMessageContent) data.message.content;
    // getView, unlike the getViewOrNull used in other providers, requires actionView to exist in
    // the layout.
    TextView claimView = holder.getView(R.id.actionView);
    claimView.setText("前往领取");
    // The listener captures this bind's content, so a recycled holder opens the beta task for the
    // game it currently shows.
    claimView.setOnClickListener(v -> {
      NotificationViews.openBetaTask(getContext(), content.gameId);
    });
  }

  @Override
  public void onViewHolderCreated(@NotNull BaseViewHolder holder, int viewType) {
    super.onViewHolderCreated(holder, viewType);
    // This requires the context to be a FragmentActivity, and every holder receives that
    // activity's single GameBetaViewModel instance.
    gameBetaViewModel = ViewModelProviders.of((FragmentActivity) this.getContext()).get(GameBetaViewModel.class);
  }


  @Override
  public void convert(@NotNull BaseViewHolder baseViewHolder, SelectableMessage data) {
    Message message = data.message;
    GameBetaTaskMessageContent content = (GameBetaTaskMessageContent) message.content;
    NotificationViews.bindHeader(baseViewHolder, content, message.serverTime);
    NotificationViews.setTextOrHide(baseViewHolder, R.id.contentView, NotificationViews.buildDescription(content));
    ImageView iconView = baseViewHolder.getView(R.id.iconView);
    NotificationViews.loadIconOrRes(getContext(), iconView, content, R.drawable.icon_gamemsg_gift);
    // The claim action is bound last, after the header, body and icon.
    bindClaimAction(baseViewHolder, data);
  }

  @Override
  public int getItemViewType() {
    // The adapter selects this provider for items whose type equals this value.
    return 114;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_notification_base_content;
  }
}
