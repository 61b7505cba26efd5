/*
 * Static entry point that forwards each call to the AppComponent installed with setComponent, so
 * setComponent must run before the other methods. init also starts the shared handlers. It then
 * registers a delegate with the api ChatFacade that resolves group nicknames, the current user id
 * and display names through this class. Listener methods hand a NoOpChatListener to the component
 * in its GroupIdListener role only.
 */
package com.dravira.earlyaccess.chat;

import android.app.Application;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.service.ConversationService;
import com.dravira.earlyaccess.chat.service.FriendService;
import com.dravira.earlyaccess.chat.service.GroupService;
import com.dravira.earlyaccess.chat.service.MessageService;
import com.dravira.earlyaccess.chat.service.SearchService;
import com.dravira.earlyaccess.chat.service.UserService;
import com.dravira.earlyaccess.chat.listener.GroupIdListener;

import cn.gardero.im.core.entity.ConversationList;

import io.reactivex.Observable;

import java.util.List;

public class ChatFacade {
    /**
     * Every method other than init reads this directly, so they all depend on setComponent having
     * run.
     */
    private static AppComponent component;

    public static void setComponent(AppComponent appComponent) {
        ChatFacade.component = appComponent;
    }


    public static void addChatListener(NoOpChatListener listener) {
        // The cast selects the GroupIdListener overload of addListener. The component therefore
        // registers the listener only in that role, not as a CountCallback or RefreshListener.
        component.addListener((GroupIdListener) listener);
    }


    public static FriendService getChatService() {
        return component.getChatService();
    }

    public static GroupService getTranslator() {
        return component.getTranslator();
    }

    public static ConversationService getConversationService() {
        return component.getConversationService();
    }

    public static String getChannel() {
        return component.getChannel();
    }

    public static MessageService getDataStore() {
        return component.getDataStore();
    }

    public static SearchService getConfig() {
        return component.getAppConfig();
    }


    /**
     * Gives the same value as the delegate's getUserId, read from the account service on each
     * call.
     */
    public static String getUserId2() {
        return getAccount().getUserId();
    }

    public static UserService getAccount() {
        return component.getAccount();
    }

    public static void init(Application application) {
        // The handlers start before the component's init, even when no component is installed yet.
        ThreadHelper.initHandlers();
        if (component != null) {
            component.init(application);
        }
        // The chat.api.ChatFacade delegate looks up getTranslator and getAccount at call time, so
        // it follows whatever component is installed then.
        com.dravira.earlyaccess.chat.api.ChatFacade.setProvider(new com.dravira.earlyaccess.chat.api.ChatFacade.ChatDelegate() {
            @Override
            public String request(String userId, String groupId) {
                return getTranslator().getGroupNickname(userId, groupId);
            }

            @Override
            public String getUserId() {
                return getAccount().getUserId();
            }

            @Override
            public String resolveName(String userId) {
                return getAccount().getUserDisplayName(userId);
            }
        });
    }


    public static void removeChatListener(NoOpChatListener listener) {
        // Needs the same instance that was given to addChatListener; the cast again selects the
        // GroupIdListener overload.
        component.removeListener((GroupIdListener) listener);
    }

    public static Observable<ConversationList> queryConversations(List<Conversation.ConversationType> supportedTypes, List<Integer> ignoredStatus) {
        return getConversationService().loadConversations(supportedTypes, ignoredStatus);
    }


    public static int getVersionCode() {
        return component.getVersionCode();
    }
}
