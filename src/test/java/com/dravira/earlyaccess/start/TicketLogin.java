package com.dravira.earlyaccess.start;

import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** A login answer as the gateway gives it (a session ticket it issued and the profile), kept by the login controller. */
public final class TicketLogin {

    private TicketLogin() {
    }

    public static void store(JsonObject profile) {
        JsonObject data = new JsonObject();
        data.addProperty("service_ticket", StubServers.gateway().openSession(profile.get("uid").getAsString()));
        data.add("profile", profile);
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        UserInfoController.getInstance().updateFromResponse(new Gson().fromJson(envelope, AccountResponseEnvelope.class));
    }
}
