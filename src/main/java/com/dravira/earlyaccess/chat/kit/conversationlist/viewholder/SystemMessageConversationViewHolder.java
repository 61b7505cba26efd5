package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.im.kit.annotation.ConversationBinding;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.util.DensityUtils;

@ViewHolderMarker
@ConversationBinding(type = Conversation.ConversationType.System,line = 0)
public class SystemMessageConversationViewHolder extends ConversationViewHolder {

    public SystemMessageConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(ConversationInfo info){
        // userInfo may be null. The portrait is then empty and the placeholder avatar shows, while
        // the name is whatever getUserDisplayName returns for null.
        UserInfo userInfo = ChatFacade.getAccount().getUserInfo(info.conversation.target, false);
        UserViewModel userViewModel = ViewModelProviders.of(fragment).get(UserViewModel.class);
        String name = userViewModel.getUserDisplayName(userInfo);
        String portrait = userInfo == null ? "" : userInfo.portrait;
        // The portrait is center-cropped and then rounded with a 12 dp corner radius converted to
        // pixels.
        ImageLoader.with(fragment)
                .load(portrait)
                .placeholder(R.drawable.default_user_avatar)
                .transform(new CenterCrop(),new RoundedCorners(DensityUtils.dipToPx(12.0)))
                .into(portraitImageView);
        nameTextView.setText(name);
    }
}
