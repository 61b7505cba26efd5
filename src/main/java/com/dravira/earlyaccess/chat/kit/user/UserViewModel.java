/*
 * Exposes account lookups from ChatFacade and relays user-list updates into LiveData. It registers
 * a listener when constructed and removes it in onCleared. The listener posts updates only after
 * getUsers() has created the LiveData.
 */
package com.dravira.earlyaccess.chat.kit.user;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.NoOpChatListener;

import java.util.List;

public class UserViewModel extends BaseViewModel {

    public UserViewModel() {
        // userListener is already set here because field initializers run before the constructor
        // body.
        ChatFacade.getAccount().addUserListener(userListener);
    }

    public String getCurrentUserId() {
        return ChatFacade.getUserId2();
    }

    private MutableLiveData<List<UserInfo>> users;

    public MutableLiveData<List<UserInfo>> getUsers() {
        if (users == null) {
            users = new MutableLiveData<>();
        }
        return users;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ChatFacade.getAccount().removeUserListener(userListener);
    }

    private NoOpChatListener userListener = new NoOpChatListener() {
        @Override
        public void onUsers(List<UserInfo> userInfos) {
            // Updates that are null or empty are dropped, as are any that arrive before getUsers()
            // has been called; none are stored for later. postValue lets this callback run on any
            // thread.
            if (users != null && userInfos != null && !userInfos.isEmpty()) {
                users.postValue(userInfos);
            }
        }
    };

    /**
     * Static, unlike the other lookups, so it can be called without a view model instance.
     */
    public static List<UserInfo> findUsers(List<String> userId, String groupId) {
        return ChatFacade.getAccount().findUsers(userId, groupId);
    }

    public UserInfo findUser(String userId, String groupId, boolean refresh) {
        return ChatFacade.getAccount().findUser(userId, groupId, refresh);
    }

    public UserInfo findUserByKey(String key, boolean isGroup) {
        return ChatFacade.getAccount().findUserByKey(key, isGroup);
    }

    public String getUserDisplayName(UserInfo userInfo) {
        return ChatFacade.getAccount().getUserDisplayName(userInfo);
    }
}
