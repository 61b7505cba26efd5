/*
 * Shows a notice row with a circular app icon and a two-line text built from the user name and
 * title in a TitleMsgContent. bind runs the parent first, then bindTitle. Every menu action is
 * reported as enabled.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.TitleMsgContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;

@ViewHolderLayout(resId = R.layout.conversation_item_title)
@MessageContentType(TitleMsgContent.class)
public class TitleNotificationMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.notificationTextView)
    TextView notificationTextView;
    @BindView(R.id.iconView)
    ImageView iconView;


    public TitleNotificationMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void bind(SelectableMessage message, int position) {
        super.bind(message, position);
        bindTitle(message);
    }

    @Override
    public boolean isActionEnabled(SelectableMessage message, String action) {
        return true;
    }

    protected void bindTitle(SelectableMessage message) {
        // Content of any other type throws ClassCastException here and aborts the bind.
        TitleMsgContent notificationMsgContent = (TitleMsgContent) message.message.content;
        try {
            notificationMsgContent = (TitleMsgContent) message.message.content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String icon = notificationMsgContent.appIcon;

        // A null or empty appIcon loads the default avatar resource instead, so every bind loads
        // something and a recycled holder never keeps the previous icon. Either source is cropped
        // to a circle by Glide's CircleCrop.
        ImageLoader.with(iconView)
                .load(TextUtils.isEmpty(icon) ? (Object) Integer.valueOf(R.drawable.default_user_avatar) : (Object) icon)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(iconView);
        // Example: with appUname A and titleText B, the result is the fixed prefix, A in quotes, a
        // line break, then the second fixed word and B in quotes. A null field is formatted as the
        // text null.
        notificationTextView.setText(String.format("恭喜\"%s\"\n获得\"%s\"", notificationMsgContent.appUname, notificationMsgContent.titleText));

    }
}
