package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.notification.NotificationMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.im.kit.annotation.ConversationBinding;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.DensityUtils;

/**
 * A group chat row: the group's name and avatar; the last message carries its sender's name.
 */
@ViewHolderMarker
@ConversationBinding(type = Conversation.ConversationType.Group, line = 0)
public class GroupConversationViewHolder extends ConversationViewHolder {

    public GroupConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(ConversationInfo info) {
        GroupInfo groupInfo = ChatFacade.getTranslator().getGroupInfoCached(Long.parseLong(info.conversation.target), true);
        String name = groupInfo == null || TextUtils.isEmpty(groupInfo.name) ? fragment.getString(R.string.group_chat) : groupInfo.name;
        String portrait = groupInfo == null ? "" : groupInfo.portrait;
        ImageLoader.with(fragment)
                .load(portrait)
                .placeholder(R.drawable.default_group_avatar)
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dipToPx(12.0)))
                .into(portraitImageView);
        nameTextView.setText(name);
        listImageView.setVisibility(View.GONE);
    }

    @Override
    protected String digest(@Nullable Message message) {
        String digest = super.digest(message);
        if (message == null || message.isSelf() || message.content instanceof NotificationMessageContent
                || TextUtils.isEmpty(message.sender)) {
            return digest;
        }
        String sender = AppViewModelStore.getViewModel(ConversationListViewModel.class)
                .getCachedNickname(message.conversation.target, message.sender);
        if (TextUtils.isEmpty(sender)) {
            sender = ChatFacade.getTranslator().getGroupNickname(message.conversation.target, message.sender);
        }
        if (TextUtils.isEmpty(sender)) {
            sender = ChatFacade.getAccount().getUserDisplayName(message.sender);
        }
        return TextUtils.isEmpty(sender) ? digest : sender + ": " + digest;
    }
}
