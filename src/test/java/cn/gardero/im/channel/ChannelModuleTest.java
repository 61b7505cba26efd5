package cn.gardero.im.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.gardero.im.channel.engine.ChannelConnection;
import cn.gardero.im.channel.exception.ChannelException;
import cn.gardero.netadapter.host.NGEnv;
import im.kit.callback.ResultCallback;
import im.sdk.module.ModuleRegistry;
import imsdk.lib.core.client.AuthToken;
import imsdk.lib.core.client.ChatConfig;
import imsdk.lib.core.client.ChatManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.imserver.ImServer;

/**
 * The IM long connection as the app joins it: ChatManager starts ChannelModule, which binds
 * ChannelService and logs in to the local IM server with the user's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelModuleTest {
    private ImServer server;
    private Application app;
    private ChannelService aliceService;
    private ChannelService bobService;
    private final List<ChannelStatus> aliceStatuses = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ImServer.start();
        server.exportHosts();
        app = RuntimeEnvironment.getApplication();
        aliceService = Robolectric.setupService(ChannelService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ChannelService.class),
                new ComponentName(app, ChannelService.class), aliceService.onBind(null));
    }

    @After
    public void tearDown() {
        ChatManager.getInstance().logout();
        aliceService.onDestroy();
        if (bobService != null) {
            bobService.onDestroy();
        }
        server.close();
        System.clearProperty(ImServer.API_PROPERTY);
        System.clearProperty(ImServer.CHANNEL_PROPERTY);
    }

    /**
     * Starts the app's IM client for alice, whose token provider hands out the given token.
     */
    private ChannelProvider startAlice(final String token) throws Exception {
        ChatManager.getInstance().init(ChatConfig.create().context(app).deviceId("device-a").env(NGEnv.ONLINE)
                .appId("app").tokenProvider((deviceId, old, callback) ->
                        callback.onSuccess(new AuthToken(token, System.currentTimeMillis() + 3600000L))));
        ChatManager.getInstance().setCurrentUid("alice");
        ChatManager.getInstance().start();
        ChannelProvider channel = ModuleRegistry.get(ChannelProvider.class);
        channel.addStatusListener((oldStatus, newStatus, sessionId) -> aliceStatuses.add(newStatus));
        return channel;
    }

    /**
     * Another device: bob's own ChannelService, configured straight to the server.
     */
    private List<String> startBob() {
        final List<String> pushes = new CopyOnWriteArrayList<>();
        bobService = Robolectric.setupService(ChannelService.class);
        String[] address = server.getChannelAddress().split(":");
        bobService.setConfig(ChannelConfig.builder().setContext(app).setAddress(address[0])
                .setPort(Integer.parseInt(address[1])).setKey(ImServer.issueToken("bob")).build());
        bobService.addCommandHandler("CMD", packet -> pushes.add(new String(packet.getData(), StandardCharsets.UTF_8)));
        bobService.resume();
        return pushes;
    }

    private static String textMessage(String targetId, String text) {
        JSONObject message = new JSONObject();
        message.put("traceId", UUID.randomUUID().toString());
        message.put("chatType", 1);
        message.put("targetId", targetId);
        message.put("dataType", "text");
        message.put("data", "{\"content\":\"" + text + "\"}");
        return message.toJSONString();
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private boolean aliceWorking() {
        return !aliceStatuses.isEmpty() && aliceStatuses.get(aliceStatuses.size() - 1) == ChannelStatus.WORKING;
    }

    @Test
    public void twoClientsLogInAndAMessageIsRelayed() throws Exception {
        ChannelProvider alice = startAlice(ImServer.issueToken("alice"));
        final List<String> alicePushes = new CopyOnWriteArrayList<>();
        alice.setChannelListener(new ChannelConnection.ChannelListener() {
            @Override
            public void onPacketSent(String sessionId, String traceId, int type, String namespace, byte[] data, String info) {
            }

            @Override
            public void onPacketReceived(String sessionId, String traceId, int type, String namespace, byte[] data, String info) {
                if (type == 5) {
                    alicePushes.add(new String(data, StandardCharsets.UTF_8));
                }
            }

            @Override
            public void onException(ChannelException exception) {
            }
        });
        List<String> bobPushes = startBob();
        await("both logged in", () -> aliceWorking() && bobService.getStatus() == ChannelStatus.WORKING);

        final AtomicReference<String> sent = new AtomicReference<>();
        alice.sendData("msg_send", textMessage("bob", "hi bob"), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                sent.set("ok");
            }

            @Override
            public void onFailure(String code, String message) {
                sent.set(code + " " + message);
            }
        });
        await("bob's push", () -> !bobPushes.isEmpty() && sent.get() != null);
        assertEquals("ok", sent.get());
        JSONObject push = JSONObject.parseObject(bobPushes.get(0));
        assertEquals("msg", push.getString("dataType"));
        JSONObject toBob = JSONObject.parseObject(push.getString("data"));
        assertEquals("alice", toBob.getString("appUid"));
        assertEquals("alice", toBob.getString("targetId"));
        assertTrue(toBob.getString("data").contains("hi bob"));

        JSONObject envelope = new JSONObject();
        envelope.put("dataType", "msg_send");
        envelope.put("data", textMessage("alice", "hi alice"));
        bobService.sendCommand("CMD", envelope.toJSONString().getBytes(StandardCharsets.UTF_8), null);
        await("alice's push", () -> !alicePushes.isEmpty());
        JSONObject toAlice = JSONObject.parseObject(JSONObject.parseObject(alicePushes.get(0)).getString("data"));
        assertEquals("bob", toAlice.getString("targetId"));
        assertTrue(toAlice.getString("data").contains("hi alice"));
        assertEquals(toBob.getLongValue("seqNo") + 1, toAlice.getLongValue("seqNo"));
    }

    @Test
    public void aWrongTokenIsRefused() throws Exception {
        ChannelProvider alice = startAlice("not-a-token");
        await("the refusal", () -> server.getRefusedLogins() > 0);
        // the refusal and the server closing the socket race: the client drops the login either way
        await("the channel to drop the refused login", () -> aliceStatuses.contains(ChannelStatus.DISCONNECTING)
                || aliceStatuses.contains(ChannelStatus.DISPATCHING));
        assertFalse(aliceStatuses.contains(ChannelStatus.WORKING));
        assertEquals(0, server.getSessionCount("alice"));
        assertFalse(alice.getStatus() == ChannelStatus.WORKING);
    }

    @Test
    public void aLostConnectionReconnects() throws Exception {
        startAlice(ImServer.issueToken("alice"));
        await("login", this::aliceWorking);
        aliceStatuses.clear();
        server.disconnect("alice");
        await("the loss", () -> aliceStatuses.contains(ChannelStatus.DISPATCHING));
        await("the reconnect", this::aliceWorking);
        assertEquals(1, server.getSessionCount("alice"));
    }
}
