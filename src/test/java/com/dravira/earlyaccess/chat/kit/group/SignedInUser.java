package com.dravira.earlyaccess.chat.kit.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.notification.NotificationCenterFragment;
import com.dravira.earlyaccess.interlayer.ag.IMHelper;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.StubServers;
import com.dravira.earlyaccess.start.TicketLogin;
import com.google.gson.JsonObject;

import androidx.lifecycle.LiveData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.gardero.im.channel.ChannelService;
import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;
import stubs.gateway.Gateway;

/**
 * A seeded user logged in to the app as its login does (a gateway ticket kept by the login
 * controller, then the IM resume that a login success triggers); the IM client connects to the
 * local IM server. close() logs out and ends the channel service.
 */
public final class SignedInUser implements AutoCloseable {

    private final ChannelService service;

    public SignedInUser(String uid) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StubServers.imServer().exportHosts();
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", Long.parseLong(uid));
        TicketLogin.store(profile);
        service = Robolectric.setupService(ChannelService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ChannelService.class),
                new ComponentName(app, ChannelService.class), service.onBind(null));
        IMHelper.resumeIM();
        TwoClients.await(() -> ChatManager.getInstance().isStarted() && StubServers.imServer().getSessionCount(uid) > 0);
    }

    /** The first value the app's LiveData gets, waited for on the main looper. */
    public static <T> T value(LiveData<T> liveData) throws InterruptedException {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        TwoClients.await(() -> !values.isEmpty());
        return values.get(0);
    }

    /** Lets the app work until its screen shows text; on a time-out the failure names what the screen shows. */
    public static void awaitText(AppDriver app, String text) throws InterruptedException {
        try {
            TwoClients.await(() -> app.settle() != null && app.texts().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + app.fragments() + ": " + app.texts());
        }
    }

    /** The notification centre, as DeepLinkRouter opens it, driven from its first screen. */
    public AppDriver openNotificationCentre() {
        Intent intent = ToolBarActivity.newIntent(RuntimeEnvironment.getApplication(), NotificationCenterFragment.class);
        intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Notification, Gateway.SYSTEM_ACCOUNT));
        AppDriver app = new AppDriver(new File("target/screens-groups"));
        app.start(intent);
        return app;
    }

    /** The members of a group as the IM server keeps them, in the eyes of one of them (or the server's refusal). */
    public static String imMembers(String groupId, String reader) {
        try {
            return String.valueOf(StubServers.imServer().call("groupMember.getMembers", reader, Map.of("groupId", groupId)));
        } catch (RuntimeException e) {
            return e.getMessage();
        }
    }

    /** What another user's app asks the gateway (api without its prefix, data as JSON), with their own ticket. */
    public static String otherUserCalls(String uid, String api, String data) throws IOException {
        String url = StubServers.gateway().url() + "/gw/" + Gateway.API_PREFIX + api + "/1.0?data=" + URLEncoder.encode(data, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("service-ticket", StubServers.gateway().openSession(uid));
        connection.setRequestProperty("need-st", "TRUE");
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public void close() {
        UserInfoController.getInstance().logout();
        ChatManager.getInstance().logout();
        service.onDestroy();
    }
}
