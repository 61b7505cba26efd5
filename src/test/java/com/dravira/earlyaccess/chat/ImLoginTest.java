package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dravira.earlyaccess.activity.ReLoginActivity;

import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;
import stubs.gateway.GatewayError;
import stubs.gateway.GatewayRequest;
import stubs.gateway.Handler;

/**
 * After login the app's IM client gets a token from the gateway and connects to the IM
 * server; after a logout the next login connects again and the list follows the new client; a
 * token the IM server refuses is refreshed, and one that cannot be refreshed asks to log in again.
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

        assertTrue(asked("im.createToken"));
    }

    @Test
    public void aRefusedTokenIsRefreshedAndOneTakenByAWebLoginOpensTheReLoginScreen() throws Exception {
        session.logIn();
        StubServers.imServer().expireTokens(ChatSession.ME);
        TwoClients.await(() -> asked("im.refreshToken") && StubServers.imServer().getSessionCount(ChatSession.ME) > 0);

        // the app is in the foreground when the gateway says a web login took the token
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(Activity.class).setup();
        Handler refresh = StubServers.gateway().handler("im.refreshToken");
        StubServers.gateway().register("im.refreshToken", request -> {
            throw new GatewayError("FAIL_BIZ_IM_TOKEN_INVALID", "{\"source\":1}");
        });
        try {
            StubServers.imServer().expireTokens(ChatSession.ME);
            TwoClients.await(() -> !ChatManager.getInstance().isStarted());
            Intent next = shadowOf(session.app).getNextStartedActivity();
            assertEquals(ReLoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            StubServers.gateway().register("im.refreshToken", refresh);
        }
    }

    private static boolean asked(String api) {
        for (GatewayRequest request : StubServers.gateway().received()) {
            if (request.api.endsWith(api) && ChatSession.ME.equals(request.userId)) {
                return true;
            }
        }
        return false;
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
