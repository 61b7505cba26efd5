/*
 * Renders a complaint message row by casting the message content to ComplaintContent, showing its
 * main text, hiding the reply block and wiring two optional links. One is an action link and the
 * other a tag row built from the first label link, and both route through DeepLinkRouter. Each
 * click also commits an analytics event with its own fixed key. The view fields are filled by
 * ComplaintMessageContentViewHolder_ViewBinding and must be set before bindContent runs. Holders
 * are reused across messages, so each bind resets the text, listener and visibility that an
 * earlier bind may have set.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.ComplaintContent;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.util.ListUtils;

/**
 * Shares its layout with ComplaintReplyMessageContentViewHolder, so the reply-only container
 * exists here too and bindContent has to hide it.
 */
@ViewHolderLayout(resId = R.layout.conversation_item_complaint_reply)
@MessageContentType(ComplaintContent.class)
public class ComplaintMessageContentViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.contentTextView)
    TextView contentTextView;
    @BindView(R.id.actionView)
    TextView actionView;
    @BindView(R.id.replyContainer)
    View replyContainer;
    @BindView(R.id.ll_tag_container)
    View mTagContainer;
    @BindView(R.id.iv_tag_icon)
    ImageView mIcon;
    @BindView(R.id.tv_tag_name)
    TextView mTvName;

    public ComplaintMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void bindContent(SelectableMessage message) {
        // The cast throws ClassCastException if the message carries any content type other than
        // ComplaintContent.
        ComplaintContent complaintContent = (ComplaintContent) message.message.content;
        contentTextView.setText(complaintContent.mainText);
        // Hidden on every bind because a complaint has no quoted reply to show in the shared
        // layout.
        replyContainer.setVisibility(View.GONE);
        if (complaintContent.jumpLink != null) {
            actionView.setText(complaintContent.jumpLink.name);
            actionView.setOnClickListener(v -> {
                DeepLinkRouter.create(fragment.getContext()).route(new JumpLink(complaintContent.jumpLink.name,
                        complaintContent.jumpLink.linkType, complaintContent.jumpLink.linkUrl));
                ChatAnalytics.buildMessageClickEvent(message.message, "suggest_detail").commit();
            });
        } else {
            // Clearing both text and listener stops a reused holder from showing or following the
            // previous message's link.
            actionView.setText(null);
            actionView.setOnClickListener(null);
        }

        // Reset to GONE first, so a message whose label list is null or empty never shows a tag
        // left over from an earlier bind.
        mTagContainer.setVisibility(View.GONE);
        if (ListUtils.isNotEmpty(complaintContent.labelJumpLinks)) {
            mTagContainer.setVisibility(View.VISIBLE);
            // Only index 0 is used: a list of three label links shows just the first one.
            CommonJumpLink jumpLink = complaintContent.labelJumpLinks.get(0);
            mTagContainer.setOnClickListener(v -> {
                // Uses the two-argument JumpLink form, with link type and URL only.
                DeepLinkRouter.create(fragment.getContext()).route(new JumpLink(jumpLink.linkType, jumpLink.linkUrl));
                ChatAnalytics.buildMessageClickEvent(message.message, "talk_tail").commit();
            });
            mTvName.setText(jumpLink.name);
            // The grey placeholder shows until the icon loads, and centerCrop fills the square tag
            // icon.
            ImageLoader.with(fragment).load(jumpLink.icon).placeholder(R.drawable.bg_grey_eee).centerCrop().into(mIcon);
        }
    }
}
