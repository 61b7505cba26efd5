/*
 * Renders a row with fixed text saying the message type is unsupported and asking for an update,
 * under view type 100. convert reads nothing from the message except its server time; it sets the
 * system texts and icon and wires the action button to an app update check. It extends
 * BaseItemProvider directly, so these rows report no exposure event.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.net.request.AppUpdateRequest;

import org.jetbrains.annotations.NotNull;

/**
 * 新的消息类型,需要更新才能查看
 */
public class UnsupportedMessageProvider extends BaseItemProvider<SelectableMessage> {

    @Override
    public void convert(@NotNull BaseViewHolder helper, SelectableMessage data) {


        helper.setText(R.id.subjectView, "系统消息");
        // An empty string goes to setTextOrHide, so the title slot gets no content on this row.
        NotificationViews.setTextOrHide(helper, R.id.titleView, "");
        helper.setText(R.id.contentView, "不支持的消息类型，请更新到最新版本");
        helper.setText(R.id.timestampView, DateUtils.formatChatTime(data.message.serverTime));


        TextView actionView = (TextView) helper.getViewOrNull(R.id.actionView);



        helper.setImageResource(R.id.iconView, R.drawable.icon_gamemsg_systemmsg);
            actionView.setText("立即更新");
        // A new listener is set on every bind, replacing any listener a recycled row kept from its
        // previous message; a tap runs the update check with the tapped view's context.
        actionView.setOnClickListener( view -> {
                AppUpdateRequest.checkAndPromptUpdate(view.getContext());
            });
    }

    @Override
    public int getItemViewType() {
        return 100;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_base_content;
    }
}
