/*
 * Shows a link card message as a title, a subtitle and a thumbnail, and opens the link in a web
 * page when the card is tapped. bindContent fills the views from CardMessageContent. onClick reads
 * the content again from messageItem, reports the click, and then starts ToolBarActivity with
 * WebFragment arguments.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.CardMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;

@ViewHolderMarker
@ViewHolderLayout(resId = R.layout.conversation_item_card_receive)
@MessageContentType(CardMessageContent.class)
public class CardMessageViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.iconView)
    ImageView iconView;

    public CardMessageViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(SelectableMessage selectableMessage) {
        CardMessageContent content = (CardMessageContent) selectableMessage.message.content;
        String text = content.title;
        // A null or empty title is shown as an empty string.
        if (StringUtils.isEmpty(text)) {
            text = "";
        }
        String subText = content.content;
        // A card with no body text shows its link instead. For example, content "" and link "L"
        // puts "L" in contentView. If both are empty, the link value is passed on as it is.
        if (StringUtils.isEmpty(subText)) {
            subText = content.link;
        }
        titleView.setText(text);
        contentView.setText(subText);
        // Both branches set the icon, so a thumbnail left by an earlier card in this recycled
        // holder is always replaced. A failed load falls back to the same default icon as an empty
        // URL.
        if (!StringUtils.isEmpty(content.imageUrl)) {
            ImageLoader.with(itemView.getContext())
                    .load(content.imageUrl)
                    .error(R.drawable.ic_link_default)
                    .centerCrop()
                    .into(iconView);
        } else {
            iconView.setImageResource(R.drawable.ic_link_default);
        }

    }

    @OnClick(R.id.cardRoot)
    public void onClick(View view) {
        // The click is reported with the tag "link" before navigating. The raw title goes to
        // WebFragment, so a null title reaches it as null even though the row displays "".
        ChatAnalytics.reportMessageClick(messageItem, "link");
        CardMessageContent content = (CardMessageContent) messageItem.message.content;
        ToolBarActivity.startActivity(fragment.getContext(), WebFragment.createArguments(content.title, content.link));
    }
}
