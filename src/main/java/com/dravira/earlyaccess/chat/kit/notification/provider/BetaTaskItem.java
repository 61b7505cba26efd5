/*
 * Binds beta task notifications into the shared notification layout and wires up a download
 * button. Header, icon and main text go through NotificationViews. The action button is always
 * labelled 前往下载, and a tap logs a bubble click before opening the beta task screen for the
 * message's gameId.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.tracking.events.GameMessageTracker;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class BetaTaskItem extends MessageProviderBase {
    @Override
    public void convert(@NotNull final BaseViewHolder baseViewHolder, final SelectableMessage selectableMessage) {
        super.convert(baseViewHolder, selectableMessage);
        final GameBetaTaskMessageContent gameBetaTaskMessageContent = (GameBetaTaskMessageContent) selectableMessage.message.content;
        NotificationViews.bindHeader(baseViewHolder, gameBetaTaskMessageContent, selectableMessage.message.serverTime);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iconView);
        NotificationViews.loadIconOrRes(context, imageView, gameBetaTaskMessageContent, R.drawable.icon_gamemsg_download);
        NotificationViews.setTextOrHide(baseViewHolder, R.id.contentView, gameBetaTaskMessageContent.mainText);
        TextView textView = (TextView) baseViewHolder.getViewOrNull(R.id.actionView);
        // The label is rewritten on every bind, so it does not depend on what the layout or a
        // previous row left in the view.
        baseViewHolder.setText(R.id.actionView, "前往下载");
        // A new listener is attached on every bind and captures this row's message and content, so
        // a recycled holder never opens the previous row's game.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GameMessageTracker.logGameNewsTalkClick("bubble", "down", selectableMessage.message);
                // The gameId becomes the appId extra that openBetaTask puts on the intent.
                NotificationViews.openBetaTask(BetaTaskItem.this.context, gameBetaTaskMessageContent.gameId);
            }
        });
    }

    @Override
    public int getItemViewType() {
        // View type 113 selects this binder in the adapter.
        return 113;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_base_content;
    }
}
