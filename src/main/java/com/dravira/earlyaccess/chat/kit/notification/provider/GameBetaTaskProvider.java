/*
 * Renders one notification row for game beta task messages in a multi-type list. convert casts the
 * message content to GameBetaTaskMessageContent and fills the shared header, icon and main text.
 * The view type and layout tell the adapter which rows this provider owns. It extends
 * BaseItemProvider directly rather than MessageProviderBase, so binding reports no exposure event,
 * and it defines no click handling.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;

import org.jetbrains.annotations.NotNull;

/**
 * 测试游戏通知
 */
@Deprecated
public class GameBetaTaskProvider extends BaseItemProvider<SelectableMessage>   {
    @Override
    public void convert(@NotNull BaseViewHolder helper, SelectableMessage data) {
        Message message= data.message;
        // The cast requires that only messages of this content type reach view type 102; any other
        // content throws ClassCastException here.
        GameBetaTaskMessageContent messageContent = (GameBetaTaskMessageContent) message.content;
        NotificationViews.bindHeader(helper, messageContent, message.serverTime);
        NotificationViews.loadIconOrRes(context, (ImageView) helper.getView(R.id.iconView), messageContent, R.drawable.icon_gamemsg_systemmsg);

        NotificationViews.setActionGone(helper, false);
        helper.setText(R.id.contentView, messageContent.mainText);
    }



    @Override
    public int getItemViewType() {
        // Must differ from every other provider's type in the same adapter, because the adapter
        // picks the provider by this value.
        return 102;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_base_content;
    }
}
