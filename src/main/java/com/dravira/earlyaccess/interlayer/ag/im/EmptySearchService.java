/*
 * Serves the SearchService contract with a search that finds nothing: the conversation, message,
 * user and group searches each return a new empty list, and the typed user search never touches
 * its listener. Only getMessagesByType reaches the chat SDK, querying one message type in a
 * conversation and mapping the result to app messages. searchMessages and searchMessagesByPage
 * both forward to searchMessagesInRange with a start id of -1, differing only in where the page
 * size comes from.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationSearchResult;
import com.dravira.earlyaccess.chat.bean.model.GroupSearchResult;
import com.dravira.earlyaccess.chat.bean.model.SearchUserType;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.listener.UserPagedListener;
import com.dravira.earlyaccess.chat.service.SearchService;

import com.dravira.earlyaccess.interlayer.ag.IMException;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;

import cn.gardero.im.core.entity.MessageInfo;
import im.kit.callback.ResultCallback;
import imsdk.lib.core.client.ChatManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 空{@link SearchService}实现
 */
public class EmptySearchService implements SearchService {

    /**
     * Page size used by searchMessages; it is public and mutable, so a caller can change it for
     * later calls.
     */
    public int defaultPageSize = 999;

    @Override
    public List<ConversationSearchResult> searchConversations(String keyword, List<Conversation.ConversationType> conversationTypeList, List<Integer> lineList) {
        return new ArrayList<>();
    }

    @Override
    public List<Message> findMessages(Conversation conversation, String keyword) {
        return new ArrayList<>();
    }

    @Override
    public List<UserInfo> searchUsers(String keyword) {
        return new ArrayList<>();
    }

    @Override
    public List<GroupSearchResult> searchGroups(String keyword) {
        return new ArrayList<>();
    }

    @Override
    public Observable<List<Message>> searchMessages(Conversation conversation, String keyword) {
        return searchMessagesInRange(conversation, keyword, -1, defaultPageSize);
    }

    @Override
    public Observable<List<Message>> getMessagesByType(Conversation conversation, String type) {
        // Observable.create runs the SDK query again on each subscription, passing the
        // conversation target, its converted type, null and a one-element type array; success
        // emits the converted list once and completes, and failure ends the stream with an
        // IMException carrying the SDK's code and message.
        return Observable.create(emitter -> ChatManager.getInstance().getMessageApi().queryMessagesByTypes(conversation.target,
                MessageConverter.toAgConversationType(conversation), null, new String[]{type}, new ResultCallback<List<MessageInfo>>() {
                    @Override
                    public void onSuccess(List<MessageInfo> messages) {
                        emitter.onNext(MessageConverter.toMessages(messages));
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        emitter.onError(new IMException(code, message));
                    }
                }));
    }

    @Override
    public Observable<List<Message>> searchMessagesByPage(Conversation conversation, String keyword, int pageSize) {
        // Same as searchMessages except the caller picks the page size.
        return searchMessagesInRange(conversation, keyword, -1, pageSize);
    }

    @Override
    public Observable<List<Message>> searchMessagesInRange(Conversation conversation, String keyword, int startId, int pageSize) {
        return null;
    }

    @Override
    public void searchUsersByType(String keyword, SearchUserType type, int limit, UserPagedListener listener) {

    }

}
