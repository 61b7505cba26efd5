/*
 * Binds generic game messages into the shared notification layout and turns an optional jump link
 * into either an action button or a tappable content area. Text fields hide when empty, and
 * escaped line breaks in the main text are unescaped before display. When a link exists, its icon
 * becomes a rounded cover. A tap sets a frame track, routes the link through DeepLinkRouter, then
 * logs the click with a module and page chosen by conversation type. Without a link, the button,
 * cover and content click are all cleared, so a recycled row keeps nothing from an earlier
 * message.
 */
package com.dravira.earlyaccess.chat.kit.notification.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameMsgCommonContent;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.tracking.events.GameMessageTracker;

import org.jetbrains.annotations.NotNull;

public class GameMessageCommonItem extends MessageProviderBase {
    /**
     * Conversations of type BIBI_TEAM log under bibi_team and bibi_team_talk. Every other
     * conversation type logs under game_message and game_message_talk.
     */
    protected void trackClick(SelectableMessage selectableMessage) {
        String page;
        String module;
        if (selectableMessage.message.conversation.type == Conversation.ConversationType.BIBI_TEAM) {
            module = "bibi_team";
            page = "bibi_team_talk";
        } else {
            module = "game_message";
            page = "game_message_talk";
        }
        GameMessageTracker.logGameMessageTalkClick(selectableMessage.message, module, page);
    }

    @Override
    public void convert(@NotNull final BaseViewHolder baseViewHolder, final SelectableMessage selectableMessage) {
        super.convert(baseViewHolder, selectableMessage);
        final GameMsgCommonContent gameMsgCommonContent = (GameMsgCommonContent) selectableMessage.message.content;
        NotificationViews.setTextOrHide(baseViewHolder, R.id.titleView, gameMsgCommonContent.title);
        // Unlike the header helper, the subject here also hides when empty.
        NotificationViews.setTextOrHide(baseViewHolder, R.id.subjectView, gameMsgCommonContent.subject);
        baseViewHolder.setText(R.id.timestampView, DateUtils.formatChatTime(selectableMessage.message.serverTime));
        NotificationViews.loadIconOrRes(context, (ImageView) baseViewHolder.getView(R.id.iconView), gameMsgCommonContent, R.drawable.icon_gamemsg_game_invite);
        // A mainText holding backslash-n as two characters is split into real lines before the
        // empty check runs.
        NotificationViews.setTextOrHide(baseViewHolder, R.id.contentView, unescapeText(gameMsgCommonContent.mainText));
        final View contentRoot = baseViewHolder.getViewOrNull(R.id.contentRoot);
        // Without a contentRoot view the method stops here, before any link, cover or action
        // binding.
        if (contentRoot == null) {
            return;
        }
        CommonJumpLink commonJumpLink = gameMsgCommonContent.jumpLink;
        if (commonJumpLink != null) {
            // One listener instance serves whichever view ends up clickable, either the button or
            // the content area.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    GameMessageCommonItem.this.onJumpLinkClick(gameMsgCommonContent, selectableMessage, view);
                }
            };
            // The cover is center-cropped first and then rounded by 12 dp, so the corners apply to
            // the cropped image.
            if (!StringUtils.isEmpty(commonJumpLink.icon)) {
                baseViewHolder.setVisible(R.id.coverView, true);
                ImageLoader.with(getContext()).load(gameMsgCommonContent.jumpLink.icon).placeholder(R.drawable.ic_link_default).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(12))))).into((ImageView) baseViewHolder.getView(R.id.coverView));
            } else {
                baseViewHolder.setGone(R.id.coverView, true);
            }
            // Without a link name the whole content area handles the click instead of the action button
            if (StringUtils.isEmpty(gameMsgCommonContent.jumpLink.name)) {
                // Passing a null listener hides the action area and its divider, so the empty name
                // never shows as a blank button.
                setActionButton(baseViewHolder, gameMsgCommonContent.jumpLink.name, null);
                contentRoot.setOnClickListener(onClickListener);
                return;
            }
            // With a name, the button takes the tap. Clearing contentRoot's listener drops one
            // left by an earlier bind of this holder, so only the button routes the link.
            setActionButton(baseViewHolder, gameMsgCommonContent.jumpLink.name, onClickListener);
            contentRoot.setOnClickListener(null);
            return;
        }
        // No link: the empty label with a null listener hides the action area, and the content
        // listener and cover are cleared as well.
        setActionButton(baseViewHolder, "", null);
        contentRoot.setOnClickListener(null);
        baseViewHolder.setGone(R.id.coverView, true);
    }

    /**
     * Order within a click: the frame track is set, the link's name, type and URL are routed as a
     * JumpLink, and only then is the click logged.
     */
    private void onJumpLinkClick(GameMsgCommonContent gameMsgCommonContent, SelectableMessage selectableMessage, View view) {
        TalkApp.setFrameTrack("game_message_talk", gameMsgCommonContent.msgType);
        DeepLinkRouter.create(context).route(new JumpLink(gameMsgCommonContent.jumpLink.name, gameMsgCommonContent.jumpLink.linkType, gameMsgCommonContent.jumpLink.linkUrl));
        trackClick(selectableMessage);
    }

    /**
     * Returns quietly when the layout has no actionView. Otherwise visibility follows the
     * listener, with null meaning hidden.
     */
    private void setActionButton(BaseViewHolder baseViewHolder, String text, View.OnClickListener onClickListener) {
        TextView textView = (TextView) baseViewHolder.getViewOrNull(R.id.actionView);
        if (textView == null) {
            return;
        }
        textView.setText(text);
        NotificationViews.setActionGone(baseViewHolder, onClickListener == null);
        textView.setOnClickListener(onClickListener);
    }

    // Turns escaped "\n" and "\r" sequences into real line breaks.
    public static String unescapeText(String text) {
        // Null and empty text come back unchanged. In other text, each two-character backslash-n
        // and backslash-r is replaced by the real control character.
        return (text == null || text.isEmpty()) ? text : text.replace("\\n", "\n").replace("\\r", "\r");
    }

    @Override
    public int getItemViewType() {
        // View type 115 selects this binder in the adapter.
        return 115;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notification_base_content;
    }
}
