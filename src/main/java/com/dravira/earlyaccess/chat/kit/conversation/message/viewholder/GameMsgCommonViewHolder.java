/*
 * Renders a generic game message card with subject, title and main text, each hidden when empty,
 * an icon loaded from a URL, and an optional jump link. When the link has a name, it appears as a
 * visible action button; without a name, the whole card becomes the click target. A click records
 * a frame track with the message type, routes the link through DeepLinkRouter and then calls
 * trackClick, which a subclass may override.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameMsgCommonContent;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.tracking.events.GameMessageTracker;

@ViewHolderLayout(resId = R.layout.conversation_item_common_custom_msg)
@MessageContentType(GameMsgCommonContent.class)
public class GameMsgCommonViewHolder extends NormalMessageContentViewHolder {
    /**
     * Whole-card container; it is clickable only when the jump link has no name.
     */
    @BindView(R.id.contentRoot)
    View contentRoot;
    @BindView(R.id.subjectView)
    TextView subjectView;
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.iconView)
    ImageView iconView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.actionView)
    TextView actionView;
    @BindView(R.id.actionRoot)
    View actionRoot;
    @BindView(R.id.actionProgressBar)
    View actionProgressBar;

    public GameMsgCommonViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(SelectableMessage message) {
        GameMsgCommonContent msgCommonContent = (GameMsgCommonContent) message.message.content;
        setTextOrHide(subjectView, msgCommonContent.subject);
        setTextOrHide(titleView, msgCommonContent.title);
        setTextOrHide(contentView, msgCommonContent.mainText);
        // The default icon is shown while the icon URL loads.
        ImageLoader.with(fragment)
                .load(msgCommonContent.icon)
                .placeholder(R.drawable.default_icon)
                .centerCrop()
                .into(iconView);

        CommonJumpLink jumpLink = msgCommonContent.jumpLink;
        if (jumpLink != null) {
            // Built once and attached to whichever view the branch below makes clickable; it reads
            // the link fields from the content at click time.
            View.OnClickListener clickListener = v -> {
                TalkApp.setFrameTrack("chat_group_talk",
                        msgCommonContent.msgType);
                DeepLinkRouter.create(fragment.getContext()).route(new JumpLink(
                        msgCommonContent.jumpLink.name,
                        msgCommonContent.jumpLink.linkType,
                        msgCommonContent.jumpLink.linkUrl
                ));
                trackClick(message);
            };
            // Each branch sets one listener and clears the other, since a recycled holder may
            // still carry the listener of a previous message.
            if (!TextUtils.isEmpty(jumpLink.name)) {
                actionRoot.setVisibility(View.VISIBLE);
                actionView.setText(msgCommonContent.jumpLink.name);
                actionView.setOnClickListener(clickListener);
                contentRoot.setOnClickListener(null);
            } else {
                actionRoot.setVisibility(View.GONE);
                actionView.setOnClickListener(null);
                contentRoot.setOnClickListener(clickListener);
            }
        } else {
            // With no link, the button is hidden and the card does nothing on click.
            actionRoot.setVisibility(View.GONE);
            contentRoot.setOnClickListener(null);
        }
    }

    /**
     * Logs the click with fixed page and source values; protected so that a subclass can report
     * differently.
     */
    protected void trackClick(SelectableMessage msg) {
        GameMessageTracker.logGameMessageTalkClick(msg.message,
                "chat",
                "chat_group_talk"
        );
    }

    /**
     * Null or empty text hides the view; otherwise the view is made visible again, which matters
     * when an earlier bind of a recycled holder hid it.
     */
    private static void setTextOrHide(TextView textView, CharSequence text) {
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
