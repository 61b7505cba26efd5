package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.UnreadCount;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.conversation.SpannedMessageContent;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.im.kit.annotation.ContextMenuItem;
import com.dravira.earlyaccess.tracking.events.ChatTracker;

/**
 * One row of the conversation list: the subclass shows who the conversation is with
 * (bindContent); this class shows the time, the last message or draft, @ prompts, the unread
 * count and the pinned/silent state, opens the chat on a tap and offers the long-press actions.
 */
public abstract class ConversationViewHolder extends RecyclerView.ViewHolder {
    /**
     * Unread counts above this show as "99+".
     */
    private static final int MAX_UNREAD = 99;

    protected Fragment fragment;
    protected RecyclerView.Adapter adapter;
    protected ImageView portraitImageView;
    protected TextView nameTextView;
    protected ImageView listImageView;
    protected TextView timeTextView;
    protected TextView contentTextView;
    protected TextView promptTextView;
    protected TextView unreadCountTextView;
    protected View redDotView;
    protected ImageView silentImageView;
    protected ConversationInfo conversationInfo;

    public ConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, @NonNull View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.adapter = adapter;
        portraitImageView = itemView.findViewById(R.id.portraitImageView);
        nameTextView = itemView.findViewById(R.id.nameTextView);
        listImageView = itemView.findViewById(R.id.listImageView);
        timeTextView = itemView.findViewById(R.id.timeTextView);
        contentTextView = itemView.findViewById(R.id.contentTextView);
        promptTextView = itemView.findViewById(R.id.promptTextView);
        unreadCountTextView = itemView.findViewById(R.id.unreadCountTextView);
        redDotView = itemView.findViewById(R.id.redDotView);
        silentImageView = itemView.findViewById(R.id.silentImageView);
    }

    public void bind(ConversationInfo info, int position) {
        this.conversationInfo = info;
        bindContent(info);
        timeTextView.setText(info.timestamp > 0 ? DateUtils.formatChatTime(info.timestamp) : "");
        bindLastMessage(info);
        bindUnread(info.unreadCount, info.isSilent);
        silentImageView.setVisibility(info.isSilent ? View.VISIBLE : View.GONE);
        itemView.setBackgroundResource(info.isTop ? R.drawable.bg_conversation_top : R.drawable.bg_conversation_normal);
    }

    protected abstract void bindContent(ConversationInfo info);

    /**
     * The draft wins over the last message; unread mentions are announced before it.
     */
    private void bindLastMessage(ConversationInfo info) {
        UnreadCount unread = info.unreadCount;
        String prompt = null;
        if (!TextUtils.isEmpty(info.draft)) {
            prompt = fragment.getString(R.string.conversation_prompt_draft);
            contentTextView.setText(SpannedMessageContent.toSpannable(info.draft));
        } else {
            if (unread != null && unread.unreadMention > 0) {
                prompt = fragment.getString(R.string.conversation_prompt_mention_me);
            } else if (unread != null && unread.unreadMentionAll > 0) {
                prompt = fragment.getString(R.string.conversation_prompt_mention_all);
            }
            contentTextView.setText(digest(info.lastMessage));
        }
        promptTextView.setVisibility(prompt == null ? View.GONE : View.VISIBLE);
        promptTextView.setText(prompt);
    }

    /**
     * The text shown for the last message; group rows put the sender's name before it.
     */
    protected String digest(@Nullable Message message) {
        if (message == null || message.content == null) {
            return "";
        }
        String digest = message.digest();
        return digest == null ? "" : digest;
    }

    /**
     * A silent conversation shows a dot instead of the count.
     */
    private void bindUnread(@Nullable UnreadCount unread, boolean silent) {
        int count = unread == null ? 0 : unread.unread;
        unreadCountTextView.setVisibility(count > 0 && !silent ? View.VISIBLE : View.GONE);
        unreadCountTextView.setText(count > MAX_UNREAD ? MAX_UNREAD + "+" : String.valueOf(count));
        redDotView.setVisibility(count > 0 && silent ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the chat.
     */
    public void onClick(View itemView) {
        if (conversationInfo == null) {
            return;
        }
        Message last = conversationInfo.lastMessage;
        ChatTracker.logChatListClickWithSticky("item", conversationInfo.conversation, last == null ? null : last.content, conversationInfo.isTop);
        Intent intent = new Intent(fragment.getContext(), ConversationActivity.class);
        intent.putExtra(ConversationActivity.EXTRA_CONVERSATION, conversationInfo.conversation);
        fragment.startActivity(intent);
    }

    /**
     * Whether the long-press action with this tag is left out for the conversation: pinning is
     * offered only to unpinned rows and unpinning only to pinned ones, likewise for silence.
     */
    public boolean shouldShowMenu(ConversationInfo info, String tag) {
        switch (tag) {
            case ConversationActions.STICK_TOP_ACTION:
                return info.isTop;
            case ConversationActions.CANCEL_STICK_TOP_ACTION:
                return !info.isTop;
            case ConversationActions.STICK_SILENT_ACTION:
                return info.isSilent;
            case ConversationActions.CANCEL_STICK_SILENT_ACTION:
                return !info.isSilent;
            default:
                return false;
        }
    }

    private static ConversationListViewModel listViewModel() {
        return AppViewModelStore.getViewModel(ConversationListViewModel.class);
    }

    @ContextMenuItem(tag = ConversationActions.STICK_TOP_ACTION, title = "置顶聊天", priority = 1)
    public void stickConversationTop(View itemView, ConversationInfo info) {
        listViewModel().setTop(info, true);
    }

    @ContextMenuItem(tag = ConversationActions.CANCEL_STICK_TOP_ACTION, title = "取消置顶", priority = 1)
    public void cancelStickConversationTop(View itemView, ConversationInfo info) {
        listViewModel().setTop(info, false);
    }

    @ContextMenuItem(tag = ConversationActions.STICK_SILENT_ACTION, title = "消息免打扰", priority = 2)
    public void silentConversation(View itemView, ConversationInfo info) {
        listViewModel().setDoNotDisturb(info, true);
    }

    @ContextMenuItem(tag = ConversationActions.CANCEL_STICK_SILENT_ACTION, title = "取消免打扰", priority = 2)
    public void cancelSilentConversation(View itemView, ConversationInfo info) {
        listViewModel().setDoNotDisturb(info, false);
    }

    @ContextMenuItem(tag = ConversationActions.REMOVE_ACTION, title = "删除会话", priority = 3, confirm = true,
            confirmPrompt = "确认删除会话")
    public void removeConversation(View itemView, ConversationInfo info) {
        listViewModel().removeConversation(info);
    }
}
