/*
 * Renders a one-to-one conversation row. It looks up the target user without forcing a refresh,
 * then fills in the name, a rounded portrait and an optional certified badge, using the views and
 * fragment inherited from ConversationViewHolder.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.text.TextUtils;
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
@ConversationBinding(type = Conversation.ConversationType.Single,line = 0)
public class SingleConversationViewHolder extends ConversationViewHolder {

    public SingleConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    /**
     * Hides the badge unless the user exists and has both a certified title and an icon; the title
     * is checked but not shown. Because rows are recycled, the GONE branch is needed to clear a
     * badge left over from a previous row.
     */
    private void showCertifiedBadge(UserInfo userInfo) {
        if (userInfo == null
                || TextUtils.isEmpty(userInfo.certifiedTitle)
                || TextUtils.isEmpty(userInfo.certifiedIcon))  {
            listImageView.setVisibility(View.GONE);
            return;
        }

        listImageView.setVisibility(View.VISIBLE);
        ImageLoader.with(listImageView)
                .load(userInfo.certifiedIcon)
                .placeholder(R.drawable.default_approve_v)
                .into(listImageView);
    }

    @Override
    protected void bindContent(ConversationInfo info){
        // The false argument is passed through to the account lookup, and userInfo may come back
        // null; a null here gives an empty portrait and a hidden badge.
        UserInfo userInfo = ChatFacade.getAccount().getUserInfo(info.conversation.target, false);
        UserViewModel userViewModel = ViewModelProviders.of(fragment).get(UserViewModel.class);
        String name = userViewModel.getUserDisplayName(userInfo);
        String portrait = userInfo == null ? "" : userInfo.portrait;
        showCertifiedBadge(userInfo);
        // An empty portrait string leaves the placeholder avatar in place; the image is
        // center-cropped, then its corners are rounded to 12 dp converted to pixels.
        ImageLoader.with(fragment)
                .load(portrait)
                .placeholder(R.drawable.default_user_avatar)
                .transform(new CenterCrop(),new RoundedCorners(DensityUtils.dipToPx(12.0)))
                .into(portraitImageView);
        nameTextView.setText(name);
    }
}
