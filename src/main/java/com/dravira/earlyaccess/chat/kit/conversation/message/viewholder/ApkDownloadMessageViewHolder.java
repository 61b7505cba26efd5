/*
 * Fills the default custom receive layout from an APK download message: title, main text and icon,
 * with the action label left empty. The annotations link this holder to ApkDownloadMessageContent
 * and to that layout.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.ApkDownloadMessageContent;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;

@ViewHolderLayout(resId = R.layout.conversation_item_default_custom_msg_receive)
@MessageContentType(ApkDownloadMessageContent.class)
@Deprecated
public class ApkDownloadMessageViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.iconView)
    ImageView iconView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.actionView)
    TextView actionView;

    public ApkDownloadMessageViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(SelectableMessage selectableMessage) {
        // The cast throws ClassCastException if the bound message holds other content. After it,
        // only the fields declared on CustomMessageContent are read.
        CustomMessageContent content = (ApkDownloadMessageContent) selectableMessage.message.content;
        titleView.setText(content.title);
        contentView.setText(content.mainText);
        actionView.setText("");
        // This listener is set on every bind, so it replaces any listener an earlier bind of this
        // recycled holder left on actionView.
        actionView.setOnClickListener(v -> {
        });
        // If content.icon fails to load, the im_invitation drawable is shown instead.
        ImageLoader.with(fragment.getContext()).load(content.icon).error(R.drawable.im_invitation).into(iconView);
    }
}
