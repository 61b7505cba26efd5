package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.After;
import org.junit.Test;

import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;
import stubs.gateway.GatewayRequest;

/**
 * J25: after login the app's IM client gets a token from the gateway and connects to the IM
 * server; after a logout the next login connects again and the list follows the new client.
 */
public class ImLoginTest extends AppTest {

    private final ChatSession session = new ChatSession();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void loginConnectsTheImClientWithTheGatewaysToken() throws Exception {
        session.logIn();

        boolean tokenAsked = false;
        for (GatewayRequest request : StubServers.gateway().received()) {
            tokenAsked |= request.api.endsWith("im.createToken") && ChatSession.ME.equals(request.userId);
        }
        assertTrue(tokenAsked);
    }

    @Test
    public void afterALogoutTheNextLoginConnectsAndFollowsTheConversationsAgain() throws Exception {
        session.logIn();
        UserInfoController.getInstance().logout();
        assertFalse(ChatManager.getInstance().isStarted());

        session.logIn();
        session.connectPeer();
        session.peerSendsText("after relogin");
        ConversationListViewModel conversations = AppViewModelStore.getViewModel(ConversationListViewModel.class);
        TwoClients.await(() -> conversations.getCurrentConversations().stream()
                .anyMatch(info -> info.unreadCount != null && info.unreadCount.unread > 0));
    }
}
