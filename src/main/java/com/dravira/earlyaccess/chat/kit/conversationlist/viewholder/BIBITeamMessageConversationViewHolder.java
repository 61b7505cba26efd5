/*
 * Draws a conversation row of type BIBI_TEAM. bindContent looks up the conversation's target as a
 * user and gets its display name from UserViewModel. It then loads that user's portrait into the
 * inherited portrait image view, cropped and with rounded corners, showing a default icon as the
 * placeholder. nameTextView and portraitImageView come from ConversationViewHolder.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.im.kit.annotation.ConversationBinding;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.util.DensityUtils;

@ConversationBinding(type = Conversation.ConversationType.BIBI_TEAM, line = 0)
@ViewHolderMarker
public class BIBITeamMessageConversationViewHolder extends ConversationViewHolder {

    public BIBITeamMessageConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(ConversationInfo conversationInfo) {
        // The result can be null, as the portrait check two lines below shows.
        UserInfo groupUserInfo = ChatFacade.getAccount().getUserInfo(conversationInfo.conversation.target, false);
        // ViewModelProviders.of(fragment) returns a view model scoped to the fragment, so every
        // row in that fragment uses the same UserViewModel.
        String name = ViewModelProviders.of(fragment).get(UserViewModel.class).getUserDisplayName(groupUserInfo);
        // If no user is found, the portrait falls back to an empty string, so load always gets a
        // non-null model.
        String portrait = groupUserInfo == null ? "" : groupUserInfo.portrait;
        // The size given to RoundedCorners is 12dp converted to pixels, e.g. 36px at density 3.0.
        ImageLoader.with(fragment).load(portrait).placeholder(R.drawable.default_icon).transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(12.0))}).into(portraitImageView);
        nameTextView.setText(name);
    }
}
