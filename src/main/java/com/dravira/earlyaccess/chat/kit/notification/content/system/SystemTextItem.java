/*
 * Binds system text notifications into the shared notification layout. The title hides when empty;
 * subject, server time and main text are written; the icon falls back to the system message
 * drawable; and the cover shows only when a thumbnail exists. The action area and its divider are
 * always hidden, so these rows carry no button.
 */
package com.dravira.earlyaccess.chat.kit.notification.content.system;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.system.SystemTextContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.chat.kit.notification.provider.MessageProviderBase;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;

import org.jetbrains.annotations.NotNull;

public class SystemTextItem extends MessageProviderBase {
    @Override
    public void convert(@NotNull final BaseViewHolder baseViewHolder, SelectableMessage selectableMessage) {
        super.convert(baseViewHolder, selectableMessage);
        // The cast relies on the adapter routing only SystemTextContent messages to view type 116.
        SystemTextContent systemTextContent = (SystemTextContent) selectableMessage.message.content;
        NotificationViews.setTextOrHide(baseViewHolder, R.id.titleView, systemTextContent.title);
        baseViewHolder.setText(R.id.subjectView, systemTextContent.subject);
        baseViewHolder.setText(R.id.timestampView, DateUtils.formatChatTime(selectableMessage.message.serverTime));
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iconView);
        NotificationViews.loadIconOrRes(context, imageView, systemTextContent, R.drawable.icon_gamemsg_systemmsg);
        NotificationViews.loadThumbnail(context, (ImageView) baseViewHolder.getView(R.id.coverView), systemTextContent);
        NotificationViews.setActionGone(baseViewHolder, true);
        baseViewHolder.setText(R.id.contentView, systemTextContent.mainText);
    }

    @Override
    public int getItemViewType() {
        // Type 116 keeps this binder apart from the beta task (113) and common game message (115)
        // binders, which use the same layout.
        return 116;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_base_content;
    }
}
