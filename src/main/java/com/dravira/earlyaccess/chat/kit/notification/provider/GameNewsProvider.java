/*
 * Binds game news rows and handles taps on them, using its own item_notification_game_news layout
 * and view type 111. convert reports exposure through the base class, fills the header, icon and
 * main text, and shows the cover image only when one is set. onClick logs a "game_news" tracking
 * event for each tap. When the link is non-empty it also opens the link in a WebFragment inside
 * ToolBarActivity with an empty title.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
 * 游戏动态
 */
public class GameNewsProvider extends MessageProviderBase {
    @Override
    public void convert(@NotNull BaseViewHolder helper, SelectableMessage data) {
        // Must run so the base class can report this message's exposure once.
        super.convert(helper, data);
        Message message= data.message;
        GameNewsMessageContent messageContent = (GameNewsMessageContent) message.content;
        NotificationViews.bindHeader(helper, messageContent, message.serverTime);

        ImageView iv = (ImageView) helper.getView(R.id.iconView);
        NotificationViews.loadIconOrRes(context, iv, messageContent, R.drawable.icon_gamemsg_game_dynamic);

        NotificationViews.setTextOrHide(helper, R.id.contentView, messageContent.mainText);

        ImageView coverView = (ImageView) helper.getView(R.id.coverView);
        // Both branches set visibility explicitly because a recycled row may still carry the state
        // of the previous message; an empty or null coverImage hides the view and skips the image
        // load.
        if (TextUtils.isEmpty(messageContent.coverImage)) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.with(context)
                .load(messageContent.coverImage)
                .placeholder(R.drawable.bg_grey_bbb)
                .into(coverView);
        }
    }


    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, SelectableMessage data, int position) {
        Message message= data.message;
        GameNewsMessageContent messageContent = (GameNewsMessageContent) message.content;
        // Logged before the link check, so taps on rows without a link are still counted.
        GameMessageTracker.logGameNewsTalkClick("", "game_news", message);
        if (!TextUtils.isEmpty(messageContent.link)) {
            // The title is an empty string here, whereas GameLinkProvider passes the message
            // title.
            Bundle args = WebFragment.createArguments("", messageContent.link);
            ToolBarActivity.startActivity(context, args);
        }
    }

    @Override
    public int getItemViewType() {
        return 111;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_game_news;
    }
}
