/*
 * Declares the friend layer. Synchronous queries cover friendship, block state, count, remark, id
 * and UserInfo lists, and pending requests. Asynchronous changes report through a
 * ProgressCallback: sending, accepting or rejecting requests, deleting, aliasing and blocking.
 * List getters take a refresh flag, and clearFriendCache and refreshFriends take no arguments.
 */
package com.dravira.earlyaccess.chat.service;

import com.dravira.earlyaccess.chat.bean.model.FriendRequest;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.listener.ProgressCallback;

import java.util.List;

public interface FriendService {


    void sendFriendRequest(String userId, String request, ProgressCallback callback);

    boolean isFriend(String userId);

    int getFriendCount();
    List<FriendRequest> getFriendRequest(boolean refresh);

    boolean isBlocked(String userId);

    List<String> getMyFriendList(boolean refresh);

    List<UserInfo> getMyFriendListInfo(boolean refresh);

    List<String> getMyFriendIds(boolean refresh);

    void clearFriendCache();

    void rejectFriendRequest(String userId, ProgressCallback progressCallback);

    void acceptFriendRequest(String userId, ProgressCallback progressCallback);

    /**
     * removeConversation is passed along with the delete, so one call covers both the friendship
     * and the conversation choice.
     */
    void deleteFriend(String userId, boolean removeConversation, ProgressCallback progressCallback);

    void setFriendAlias(String userId, String alias, ProgressCallback progressCallback);

    String getFriendRemark(String userId);

    void setFriendBlocked(String userId, boolean isAdd, ProgressCallback progressCallback);

    void refreshFriends();

}
