package com.dravira.earlyaccess.im.impl;

import android.app.Application;

import com.dravira.earlyaccess.chat.AppComponent;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.service.ConversationService;
import com.dravira.earlyaccess.chat.service.FriendService;
import com.dravira.earlyaccess.chat.service.GroupService;
import com.dravira.earlyaccess.chat.service.MessageService;
import com.dravira.earlyaccess.chat.service.SearchService;
import com.dravira.earlyaccess.chat.service.UserService;
import com.dravira.earlyaccess.chat.listener.CountCallback;
import com.dravira.earlyaccess.chat.listener.GroupIdListener;
import com.dravira.earlyaccess.chat.listener.RefreshListener;
import com.dravira.earlyaccess.interlayer.ag.IMHelper;
import com.dravira.earlyaccess.interlayer.ag.im.ConversationServiceImpl;
import com.dravira.earlyaccess.interlayer.ag.im.EmptySearchService;
import com.dravira.earlyaccess.interlayer.ag.im.GroupRepository;
import com.dravira.earlyaccess.interlayer.ag.im.MessageServiceImpl;
import com.dravira.earlyaccess.interlayer.ag.im.UserServiceImpl;

public class ImManagerImpl implements AppComponent {

    public static final String APP_TAG = "AGIM";
    private MessageService resultCallback = new MessageServiceImpl();
    private SearchService listCallback = new EmptySearchService();
    private UserService emptyCallback = new UserServiceImpl();
    private GroupRepository actionHandler = new GroupRepository();
    private ConversationService extraCallback = new ConversationServiceImpl();

    @Override
    public void init(Application app) {
        AppViewModelStore.getInstance().init(app);
        IMHelper.init(app);
    }

    @Override
    public void addListener(CountCallback listener) {
    }

    @Override
    public void addListener(RefreshListener listener) {
    }

    @Override
    public void removeListener(CountCallback listener) {
    }

    @Override
    public void removeListener(RefreshListener listener) {
    }

    @Override
    public void addListener(GroupIdListener listener) {
    }

    @Override
    public void removeListener(GroupIdListener listener) {
    }

    @Override
    public MessageService getDataStore() {
        return resultCallback;
    }

    @Override
    public FriendService getChatService() {
        return null;
    }

    @Override
    public SearchService getAppConfig() {
        return listCallback;
    }

    @Override
    public UserService getAccount() {
        return emptyCallback;
    }

    @Override
    public GroupService getTranslator() {
        return actionHandler;
    }

    @Override
    public ConversationService getConversationService() {
        return extraCallback;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }


    @Override
    public String getChannel() {
        return null;
    }

}
