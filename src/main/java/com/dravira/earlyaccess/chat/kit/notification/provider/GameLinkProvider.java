/*
 * Binds game link notification rows and handles taps on them. convert first calls the base class,
 * which reports the row's exposure once, then fills the header, icon, a two-line content preview
 * and a cover image. onClick logs a tracking event for every tap. When the link is non-empty it
 * also opens the link in a WebFragment hosted by ToolBarActivity, titled with the message title.
 * The row uses item_notification_base_content and is selected by view type 112.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameNewsMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.tracking.events.GameMessageTracker;

import org.jetbrains.annotations.NotNull;

/**
 * 游戏链接
 */
public class GameLinkProvider extends MessageProviderBase {
    @Override
    public void convert(@NotNull BaseViewHolder helper, SelectableMessage data) {
        // Required by the base class's @CallSuper contract; skipping it would drop the
        // once-per-message exposure report.
        super.convert(helper, data);
        Message message= data.message;
        GameNewsMessageContent messageContent = (GameNewsMessageContent) message.content;
        NotificationViews.bindHeader(helper, messageContent, message.serverTime);
        NotificationViews.loadIconOrRes(context, (ImageView) helper.getView(R.id.iconView), messageContent, R.drawable.icon_gamemsg_link);

        TextView contentView = (TextView) helper.getView(R.id.contentView);
        // Limits the preview to two lines ending in an ellipsis, whatever the length of mainText.
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);

        helper.setText(R.id.contentView, messageContent.mainText);

        // Link rows always show the cover, unlike GameNewsProvider, which hides it when there is
        // no cover image; the placeholder is shown until the load completes.
        helper.setVisible(R.id.coverView, true);

        ImageLoader.with(context)
            .load(messageContent.coverImage)
            .placeholder(R.drawable.ic_link_default)
            .into((ImageView) helper.getView(R.id.coverView));


        NotificationViews.setActionGone(helper, false);



    }


    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, SelectableMessage data, int position) {
        Message message= data.message;
        GameNewsMessageContent messageContent = (GameNewsMessageContent) message.content;
        // The click is tracked before the link check, so taps on rows with an empty link are still
        // logged even though nothing opens.
        GameMessageTracker.logGameNewsTalkClick("", "link", message);
        if (!TextUtils.isEmpty(messageContent.link)) {
            Bundle args = WebFragment.createArguments(messageContent.title, messageContent.link);
            ToolBarActivity.startActivity(context, args);

        }
    }

    @Override
    public int getItemViewType() {
        return 112;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_base_content;
    }
}
