/*
 * Binds the notification row that reports the outcome of a join-group application. convert reports
 * exposure through the base class, then fills the time, subject, group name, the message text with
 * an optional remark line, and the group icon. It defines no click handling, so the row only
 * displays information.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.JoinGroupResultMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.module.glide.ImageLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 加入群结果 成功或者拒绝
 */
public class JoinGroupResultProvider extends MessageProviderBase {
    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable SelectableMessage data) {
        // Keeps the base class's once-per-message exposure report.
        super.convert(helper, data);
        JoinGroupResultMessageContent messageContent = (JoinGroupResultMessageContent) data.message.content;
        ImageView iconView = (ImageView) helper.getView(R.id.iv_icon);
        NotificationViews.loadIconOrRes(context, iconView, messageContent, R.drawable.ic_notify_friend_apply);

        helper.setText(R.id.notification_title_time, DateUtils.formatChatTime(data.message.serverTime));
        helper.setText(R.id.notification_title, messageContent.subject);
        helper.setText(R.id.title_text, messageContent.groupName);


        // mainText must be non-null, since the StringBuilder constructor throws
        // NullPointerException for a null string.
        StringBuilder sb = new StringBuilder(messageContent.mainText);
        // The remark is appended only when non-empty. For example, mainText "Approved" with remark
        // "welcome" gives "Approved\n留言：welcome", while an empty remark leaves just "Approved".
        if (!TextUtils.isEmpty(messageContent.remark)) {
            sb.append("\n");
            sb.append("留言：");
            sb.append(messageContent.remark);
        }
        helper.setText(R.id.main_text, sb.toString());

        ImageView userIconView = (ImageView) helper.getView(R.id.iv_user_icon);

        // The group icon reuses the iv_user_icon view with a circle crop; visibility is set in
        // both branches so recycled rows do not keep an old icon state.
        if (TextUtils.isEmpty(messageContent.groupIcon)) {
            userIconView.setVisibility(View.GONE);
        } else {
            userIconView.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext())
                .load(messageContent.groupIcon)
                .placeholder(R.drawable.bg_grey_bbb)
                .circleCrop()
                .into(userIconView);
        }
    }

    @Override
    public int getItemViewType() {
        return 118;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_audit_result;
    }
}
