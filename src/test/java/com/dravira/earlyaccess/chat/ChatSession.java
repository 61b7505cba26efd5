package com.dravira.earlyaccess.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dravira.earlyaccess.interlayer.ag.IMHelper;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.StubServers;
import com.dravira.earlyaccess.start.TicketLogin;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.gardero.im.channel.ChannelModule;
import cn.gardero.im.channel.ChannelService;
import cn.gardero.im.channel.ChannelStatus;
import cn.gardero.im.core.entity.MessageInfo;
import im.sdk.TestConfigs;
import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;
import lib.im.base.sdk.packet.Command;
import stubs.imserver.ImServer;

/**
 * The chat tests' users: ME logs in to the app as its login does (a gateway ticket saved by the
 * login controller, then the IM resume that LoginSuccessEvent triggers), PEER is a second IM
 * client (its own long connection) logged in to the same local IM server.
 */
final class ChatSession {

    static final String ME = "10001";
    static final String PEER = "10003";

    final Application app = RuntimeEnvironment.getApplication();
    final ChannelModule peer = new ChannelModule();
    final List<Command> peerPushes = new CopyOnWriteArrayList<>();
    private final List<ChannelService> services = new ArrayList<>();

    ChatSession() {
        StubServers.imServer().exportHosts();
    }

    /** Logs ME in to the app; the app's IM client gets its token from the gateway and connects. */
    void logIn() throws InterruptedException {
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", Long.parseLong(ME));
        profile.addProperty("nickname", "me");
        TicketLogin.store(profile);
        bindChannelService();
        IMHelper.resumeIM();
        TwoClients.await(() -> ChatManager.getInstance().isStarted() && StubServers.imServer().getSessionCount(ME) > 0);
    }

    /** PEER connects with a token of the IM server. */
    void connectPeer() throws InterruptedException {
        peer.onCreate(TestConfigs.signedIn(app, "YOUR_APP_ID", PEER, ImServer.issueToken(PEER)));
        peer.addPushListeners(new String[]{"msg", "cmd_back_msg"}, peerPushes::add);
        bindChannelService();
        peer.onStart();
        peer.resume();
        TwoClients.await(() -> peer.getStatus() == ChannelStatus.WORKING);
    }

    /** PEER sends a text to ME as the app's send path does. */
    void peerSendsText(String content) {
        peerSends(TwoClients.text(1, ME, content));
    }

    /** PEER sends a message of the type with the data (JSON) to ME. */
    void peerSends(String dataType, String data) {
        MessageInfo message = TwoClients.text(1, ME, "");
        message.setDataType(dataType);
        message.setData(data);
        peerSends(message);
    }

    /** PEER sends the message (to ME, or to a group of both) as the app's send path does. */
    void peerSends(MessageInfo message) {
        message.setTraceId(UUID.randomUUID().toString());
        com.alibaba.fastjson.JSONObject envelope = new com.alibaba.fastjson.JSONObject();
        envelope.put("dataType", "msg_send");
        envelope.put("data", com.alibaba.fastjson.JSON.toJSONString(message));
        peer.sendCommand("CMD", envelope.toJSONString().getBytes());
    }

    /** The texts PEER received. */
    List<String> peerTexts() {
        List<String> texts = new ArrayList<>();
        for (Command push : peerPushes) {
            MessageInfo message = com.alibaba.fastjson.JSON.parseObject(push.getData(), MessageInfo.class);
            if (message != null && message.getData() != null && message.getData().contains("content")) {
                texts.add(TwoClients.content(message));
            }
        }
        return texts;
    }

    /** The last message of the type PEER received, or null. */
    MessageInfo peerMessage(String dataType) {
        MessageInfo last = null;
        for (Command push : peerPushes) {
            MessageInfo message = com.alibaba.fastjson.JSON.parseObject(push.getData(), MessageInfo.class);
            if (message != null && dataType.equals(message.getDataType())) {
                last = message;
            }
        }
        return last;
    }

    /** The next bindService for ChannelService gets a service of its own (Robolectric binds nothing). */
    void bindChannelService() {
        ChannelService service = Robolectric.setupService(ChannelService.class);
        services.add(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ChannelService.class),
                new ComponentName(app, ChannelService.class), service.onBind(null));
    }

    void close() {
        UserInfoController.getInstance().logout();
        ChatManager.getInstance().logout();
        if (peer.isStarted()) {
            peer.onStop();
        }
        for (ChannelService service : services) {
            service.onDestroy();
        }
    }
}
