/*
 * Renders a questionnaire notification as a card: the shared header, a cover image, and a
 * description cut to two lines. Tapping anywhere in the content area logs a "questionnaire" click.
 * It then opens the game's beta task for beta-plan content, or otherwise a web page built from the
 * content's title and url. setActionGone is applied to the action area.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.tracking.events.GameMessageTracker;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class QuestionnaireProvider extends MessageProviderBase {


  @Override
  public void convert(@NotNull BaseViewHolder baseViewHolder, SelectableMessage data) {
    super.convert(baseViewHolder, data);
    Message message = data.message;
    GameBetaTaskMessageContent content = (GameBetaTaskMessageContent) message.content;
    NotificationViews.bindHeader(baseViewHolder, content, message.serverTime);
    ImageView iconView = baseViewHolder.getView(R.id.iconView);
    NotificationViews.loadIconOrRes(this.getContext(), iconView, content,
        R.drawable.icon_gamemsg_question_query);
    // The cover is made visible explicitly on each bind, because other providers using this layout
    // do not set coverView.
    baseViewHolder.setVisible(R.id.coverView, true);
    // An empty cover shows the default link image. Otherwise that same image serves as the
    // placeholder, so both paths look alike until loading finishes.
    if (StringUtils.isEmpty(content.coverImage)) {
      baseViewHolder.setImageResource(R.id.coverView, R.drawable.ic_link_default);
    } else {
      ImageLoader.with(getContext())
          .load(content.coverImage)
          .placeholder(R.drawable.ic_link_default)
          .into((ImageView) baseViewHolder.getView(R.id.coverView));
    }
    TextView descriptionView = baseViewHolder.getView(R.id.contentView);
    // The two-line limit and end ellipsis are applied on every bind because the reused TextView
    // belongs to this shared layout.
    descriptionView.setMaxLines(2);
    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
    baseViewHolder.setText(R.id.contentView, content.description);
    // The click covers the whole contentRoot rather than a single button, and the listener is
    // replaced on each bind to capture the current content.
    baseViewHolder.getView(R.id.contentRoot).setOnClickListener(v -> {
      GameMessageTracker.logGameNewsTalkClick("bubble", "questionnaire", data.message);
      if (content.isBetaPlan()) {
        NotificationViews.openBetaTask(getContext(), content.gameId);
      } else {
        ToolBarActivity.startActivity(getContext(), WebFragment.createArguments(content.title, content.url));
      }
    });
    NotificationViews.setActionGone(baseViewHolder, false);
  }

  @Override
  public int getItemViewType() {
    // The adapter selects this provider for items whose type equals this value.
    return 108;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_notification_base_content;
  }
}
