/*
 * Declares the search layer. Users are found synchronously or, by SearchUserType, paged through a
 * UserPagedListener. Messages within one conversation are found by keyword, by wire type, by page
 * or by page and size. Conversations and groups are found by keyword. Message searches mostly
 * return RxJava Observables of lists, while user, conversation and group searches return plain
 * lists.
 */
package com.dravira.earlyaccess.chat.service;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationSearchResult;
import com.dravira.earlyaccess.chat.bean.model.GroupSearchResult;
import com.dravira.earlyaccess.chat.bean.model.SearchUserType;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.listener.UserPagedListener;

import io.reactivex.Observable;

import java.util.List;

public interface SearchService {

    List<UserInfo> searchUsers(String keyword);

    Observable<List<Message>> searchMessages(Conversation conversation, String keyword);

    /**
     * The conversation's messages of one wire type ("pic", "video", ...).
     */
    Observable<List<Message>> getMessagesByType(Conversation conversation, String type);

    /**
     * page alone selects the slice here, while searchMessagesInRange also takes the page size.
     */
    Observable<List<Message>> searchMessagesByPage(Conversation conversation, String keyword, int page);

    Observable<List<Message>> searchMessagesInRange(Conversation conversation, String keyword, int page, int size);

    /**
     * firstConversationTypes and firstLines are lists, so several conversation types and lines can
     * be given in one search.
     */
    List<ConversationSearchResult> searchConversations(String keyword, List<Conversation.ConversationType> firstConversationTypes,
                                                       List<Integer> firstLines);

    /**
     * Returns nothing. Results arrive through the UserPagedListener, and pageSize bounds each
     * delivered page.
     */
    void searchUsersByType(String keyword, SearchUserType type, int pageSize, UserPagedListener callback);

    /**
     * Returns a plain list, while the searchMessages variants return an Observable of lists.
     */
    List<Message> findMessages(Conversation conversation, String keyword);

    /**
     * Synchronous like searchUsers, returning group results directly.
     */
    List<GroupSearchResult> searchGroups(String keyword);
}
