/*
 * Renders a row for a conversation whose view type has no registered holder;
 * ConversationViewHolderRegistry returns this class as its last fallback. It shows the default
 * avatar and a label carrying the raw conversation type value. Its annotation matches
 * SingleConversationViewHolder's, so registering it would hit the registry's duplicate error.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.im.kit.annotation.ConversationBinding;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.util.DensityUtils;

@ViewHolderMarker
@ConversationBinding(type = Conversation.ConversationType.Single,line = 0)
public class UnknownConversationViewHolder extends ConversationViewHolder {

    public UnknownConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(ConversationInfo info){
        ImageLoader.with(fragment)
                .load(Integer.valueOf(R.drawable.default_user_avatar))
                .transform(new CenterCrop(),new RoundedCorners(DensityUtils.dipToPx(12.0)))
                .into(portraitImageView);
        // The label reads as an unknown conversation type followed by the numeric type, e.g. type
        // 7 shows 未知会话类型(7).
        nameTextView.setText("未知会话类型(" + info.conversation.type.getValue() + ")");
    }
}
