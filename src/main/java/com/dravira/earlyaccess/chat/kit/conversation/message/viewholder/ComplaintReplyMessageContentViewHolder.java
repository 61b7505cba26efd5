/*
 * Renders a reply to a complaint row. The top text reads "@nickname reply", and the quoted block
 * shows the original main text, capped at five lines, along with the poster's nickname. An action
 * link and an optional tag row, built from the first label link, route through DeepLinkRouter.
 * Unlike the complaint holder, neither click sends an analytics event, and the reply container is
 * never hidden here. Fields are filled by ComplaintReplyMessageContentViewHolder_ViewBinding, and
 * each bind resets the action and tag state, because holders are reused.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.ComplaintReplyContent;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.util.ListUtils;

/**
 * Uses the same layout as ComplaintMessageContentViewHolder but binds the reply fields instead of
 * hiding them.
 */
@ViewHolderLayout(resId = R.layout.conversation_item_complaint_reply)
@MessageContentType(ComplaintReplyContent.class)
public class ComplaintReplyMessageContentViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.contentTextView)
    TextView contentTextView;
    @BindView(R.id.replyContent)
    TextView replyContent;
    @BindView(R.id.replyUser)
    TextView replyUser;
    @BindView(R.id.actionView)
    TextView actionView;
    @BindView(R.id.ll_tag_container)
    View mTagContainer;
    @BindView(R.id.iv_tag_icon)
    ImageView mIcon;
    @BindView(R.id.tv_tag_name)
    TextView mTvName;

    public ComplaintReplyMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void bindContent(SelectableMessage message) {
        ComplaintReplyContent complaintContent = (ComplaintReplyContent) message.message.content;
        // With posterNickname "p" and replyContent "ok", the text is "@p ok". By Java string
        // concatenation, a null part appears as "null".
        String content = "@" + complaintContent.posterNickname + " " + complaintContent.replyContent;
        contentTextView.setText(content);
        replyContent.setText(complaintContent.mainText);
        // Set on every bind, so a quoted text of any length shows at most five lines.
        replyContent.setMaxLines(5);
        replyUser.setText(complaintContent.posterNickname);

        if (complaintContent.jumpLink != null) {
            actionView.setText(complaintContent.jumpLink.name);
            actionView.setOnClickListener(v -> {
                DeepLinkRouter.create(fragment.getContext()).route(new JumpLink(complaintContent.jumpLink.name,
                        complaintContent.jumpLink.linkType, complaintContent.jumpLink.linkUrl));
            });
        } else {
            // Clearing the text and listener keeps a reused holder from keeping the previous
            // message's link.
            actionView.setText(null);
            actionView.setOnClickListener(null);
        }

        // Starts hidden so a null or empty label list leaves no stale tag visible.
        mTagContainer.setVisibility(View.GONE);
        if (ListUtils.isNotEmpty(complaintContent.labelJumpLinks)) {
            mTagContainer.setVisibility(View.VISIBLE);
            final CommonJumpLink jumpLink = complaintContent.labelJumpLinks.get(0);
            // Unlike the complaint holder, this passes the label's name along with its type and
            // URL.
            mTagContainer.setOnClickListener(v ->  DeepLinkRouter.create(fragment.getContext()).route(new JumpLink(jumpLink.name, jumpLink.linkType, jumpLink.linkUrl)));
            mTvName.setText(jumpLink.name);
            ImageLoader.with(fragment).load(jumpLink.icon).placeholder(R.drawable.bg_grey_eee).centerCrop().into(mIcon);
        }
    }
}
