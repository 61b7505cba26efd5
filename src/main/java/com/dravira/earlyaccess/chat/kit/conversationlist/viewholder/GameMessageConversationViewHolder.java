package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.im.kit.annotation.ConversationBinding;
import com.dravira.earlyaccess.tracking.events.ChatTracker;

/**
 * The merged row of all game and event notification accounts (MessageConverter.splitConversations):
 * a tap shows the events tab that lists them.
 */
@ConversationBinding(type = Conversation.ConversationType.Merge, line = 0)
public class GameMessageConversationViewHolder extends ConversationViewHolder {

    public GameMessageConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(ConversationInfo info) {
        portraitImageView.setImageResource(R.drawable.icon_gamemsg_systemmsg);
        nameTextView.setText(R.string.game_message);
        listImageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View itemView) {
        ChatTracker.logChatListItemClick("game_message");
        AppViewModelStore.getViewModel(ConversationListViewModel.class).setTab(ConversationListViewModel.TAB_EVENT);
    }
}
