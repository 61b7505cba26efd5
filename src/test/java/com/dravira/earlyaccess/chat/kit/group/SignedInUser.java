package com.dravira.earlyaccess.chat.kit.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dravira.earlyaccess.interlayer.ag.IMHelper;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.start.StubServers;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.gardero.im.channel.ChannelService;
import imsdk.lib.core.client.ChatManager;
import imsdk.lib.core.client.TwoClients;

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
        JsonObject data = new JsonObject();
        data.addProperty("service_ticket", StubServers.gateway().openSession(uid));
        data.add("profile", profile);
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        UserInfoController.getInstance().updateFromResponse(new Gson().fromJson(envelope, AccountResponseEnvelope.class));
        service = Robolectric.setupService(ChannelService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ChannelService.class),
                new ComponentName(app, ChannelService.class), service.onBind(null));
        IMHelper.resumeIM();
        TwoClients.await(() -> ChatManager.getInstance().isStarted() && StubServers.imServer().getSessionCount(uid) > 0);
    }

    @Override
    public void close() {
        UserInfoController.getInstance().logout();
        ChatManager.getInstance().logout();
        service.onDestroy();
    }
}
