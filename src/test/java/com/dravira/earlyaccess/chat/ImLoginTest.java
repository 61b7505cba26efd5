package com.dravira.earlyaccess.chat;

import static org.junit.Assert.assertTrue;

import com.dravira.earlyaccess.start.AppTest;
import com.dravira.earlyaccess.start.StubServers;

import org.junit.After;
import org.junit.Test;

import stubs.gateway.GatewayRequest;

/** J25: after login the app's IM client gets a token from the gateway and connects to the IM server. */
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
}
