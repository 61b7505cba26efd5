/*
 * Declares the conversation-list operations that the chat layer calls. Callers register list and
 * unread observers, each with its own add/remove pair. They read and change per-conversation
 * state: read mark, draft, mute, silent, top, pinned, unread count and removal. The list itself
 * comes back as an RxJava Observable of the IM core's ConversationList.
 */
package com.dravira.earlyaccess.chat.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gardero.im.core.entity.ConversationList;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.UnreadCount;
import com.dravira.earlyaccess.chat.NoOpChatListener;

import io.reactivex.Observable;

import java.util.List;

public interface ConversationService {

    void addObserver(NoOpChatListener listener);

    void removeObserver(final NoOpChatListener listener);

    void addUnreadObserver(NoOpChatListener listener);

    void removeUnreadObserver(NoOpChatListener listener);

    void markConversationRead(Conversation conversation);

    String getLastConversationId();

    Observable<ConversationInfo> getConversationInfo(Conversation conversation);

    Observable<ConversationInfo> fetchConversationInfo(Conversation conversation);

    void removeConversation(Conversation conversation);

    void setConversationDraft(Conversation conversation, @Nullable String draft);

    void setConversationMute(Conversation conversation, boolean disturb);

    void setConversationSilent(Conversation conversation, boolean silent);

    void setConversationTop(@NonNull Conversation conversation, boolean top);

    void setConversationPinned(Conversation conversation, boolean pinned);

    UnreadCount getUnreadCount(Conversation conversation);

    @NonNull
    Observable<ConversationList> loadConversations(List<Conversation.ConversationType> types,
                                          List<Integer> lines);

    void clearConversations();
}
