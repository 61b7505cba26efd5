package imsdk.lib.core.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.im.kit.chat.callback.SendCallback2;
import cn.gardero.im.channel.ChannelModule;
import cn.gardero.im.channel.ChannelProvider;
import cn.gardero.im.channel.ChannelService;
import cn.gardero.im.channel.ChannelStatus;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.MessageTypes;
import cn.gardero.netadapter.host.NGEnv;
import im.kit.callback.ResultCallback;
import im.sdk.TestConfigs;
import im.sdk.module.ModuleRegistry;
import lib.im.base.sdk.packet.Command;
import stubs.imserver.ImServer;

/**
 * Two users of the local IM server: ME through this app's chat client (ChatManager, as IMHelper
 * starts it) and PEER with only the long connection (its own ChannelModule and ChannelService),
 * which sends as the app's send path does and records its pushes.
 */
public final class TwoClients {

    public static final String ME = "1001";
    public static final String PEER = "1002";

    public final Application app = RuntimeEnvironment.getApplication();
    public final ImServer server;
    public final ChannelModule peer = new ChannelModule();
    public final List<Command> peerPushes = new CopyOnWriteArrayList<>();
    private final List<ChannelService> services = new ArrayList<>();

    public TwoClients() throws Exception {
        server = ImServer.start();
        server.exportHosts();

        peer.onCreate(TestConfigs.signedIn(app, "test-app", PEER, ImServer.issueToken(PEER)));
        peer.addPushListeners(new String[]{"msg", "cmd_back_msg"}, peerPushes::add);
        bindChannelService();
        peer.onStart();
        peer.resume();

        ChatManager chat = ChatManager.getInstance();
        bindChannelService();
        chat.init(ChatConfig.create().context(app).appId("test-app").env(NGEnv.ONLINE)
                .tokenProvider((deviceId, token, callback) ->
                        callback.onSuccess(new AuthToken(ImServer.issueToken(ME), System.currentTimeMillis() + 3600_000L))));
        chat.setCurrentUid(ME);
        chat.start();
        await(() -> peer.getStatus() == ChannelStatus.WORKING && chat.isStarted() && chat.getMessageManager() != null
                && ((ChannelModule) ModuleRegistry.get(ChannelProvider.class)).getStatus() == ChannelStatus.WORKING);
    }

    public void close() {
        ChatManager.getInstance().logout();
        peer.onStop();
        for (ChannelService service : services) {
            service.onDestroy();
        }
        server.close();
    }

    /**
     * The next bindService for ChannelService gets a service of its own.
     */
    public void bindChannelService() {
        ChannelService service = Robolectric.setupService(ChannelService.class);
        services.add(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ChannelService.class),
                new ComponentName(app, ChannelService.class), service.onBind(null));
    }

    /**
     * The peer sends as the app's send path does: a "msg_send" command with the message.
     */
    public void peerSend(int chatType, String targetId, String content) {
        MessageInfo message = text(chatType, targetId, content);
        message.setTraceId(UUID.randomUUID().toString());
        JSONObject envelope = new JSONObject();
        envelope.put("dataType", "msg_send");
        envelope.put("data", JSON.toJSONString(message));
        peer.sendCommand("CMD", envelope.toJSONString().getBytes());
    }

    public static MessageInfo text(int chatType, String targetId, String content) {
        MessageInfo message = new MessageInfo();
        message.setTargetId(chatType, targetId);
        message.setDataType(MessageTypes.TYPE_TEXT);
        JSONObject data = new JSONObject();
        data.put("content", content);
        message.setData(data.toJSONString());
        return message;
    }

    public static String content(MessageInfo message) {
        return JSON.parseObject(message.getData()).getString("content");
    }

    public static <T> ResultCallback<T> callback(Consumer<T> onSuccess) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                onSuccess.accept(result);
            }

            @Override
            public void onFailure(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        };
    }

    /** A send callback that hands on the sent message and fails the test on a send failure. */
    public static SendCallback2 sendCallback(Consumer<MessageInfo> onSuccess) {
        return new SendCallback2() {
            @Override
            public void onSuccess(@NonNull MessageInfo message) {
                onSuccess.accept(message);
            }

            @Override
            public void onFailure(@NonNull MessageInfo message, int code, @NonNull String desc) {
                throw new AssertionError(code + " " + desc);
            }
        };
    }

    /**
     * My conversation with {@code targetId} once its last message has the given content.
     */
    public static ConversationInfo awaitLastMessage(int chatType, String targetId, String content) throws InterruptedException {
        AtomicReference<ConversationInfo> conversation = new AtomicReference<>();
        // one query at a time: asked faster than the store's thread answers, they would queue up
        // before the write of the message awaited
        AtomicBoolean asking = new AtomicBoolean();
        await(() -> {
            if (asking.compareAndSet(false, true)) {
                ChatManager.getInstance().getConversationModule().queryConversationInfo(chatType, targetId, info -> {
                    conversation.set(info);
                    asking.set(false);
                });
            }
            return conversation.get() != null && conversation.get().getLastMessage() != null
                    && content.equals(content(conversation.get().getLastMessage()));
        });
        return conversation.get();
    }

    /**
     * Runs the main looper (channel and HTTP callbacks land there) until the condition holds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
