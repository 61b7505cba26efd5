package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.notification.NotificationCenterFragment;
import com.dravira.earlyaccess.im.kit.annotation.ConversationBinding;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.tracking.events.ChatTracker;
import com.dravira.earlyaccess.util.DensityUtils;

/**
 * A game or event notification account: its name and icon; a tap opens its notification center.
 */
@ViewHolderMarker
@ConversationBinding(type = Conversation.ConversationType.Notification, line = 0)
public class NotificationConversationViewHolder extends ConversationViewHolder {

    public NotificationConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(ConversationInfo info) {
        UserInfo userInfo = ChatFacade.getAccount().getUserInfo(info.conversation.target, false);
        ImageLoader.with(fragment)
                .load(userInfo == null ? "" : userInfo.portrait)
                .placeholder(R.drawable.icon_gamemsg_systemmsg)
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dipToPx(12.0)))
                .into(portraitImageView);
        nameTextView.setText(userInfo == null ? fragment.getString(R.string.game_message) : ChatFacade.getAccount().getUserDisplayName(userInfo));
        listImageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View itemView) {
        Message last = conversationInfo.lastMessage;
        ChatTracker.logGameMessageListClick("item", conversationInfo.conversation, last == null ? null : last.content);
        Intent intent = ToolBarActivity.newIntent(fragment.getContext(), NotificationCenterFragment.class);
        intent.putExtra("conversation", conversationInfo.conversation);
        fragment.startActivity(intent);
    }
}
