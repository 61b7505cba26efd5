package com.dravira.earlyaccess.module.user.task;

import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.start.AppDriver;
import com.dravira.earlyaccess.start.StubServers;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.gateway.GatewayRequest;

/**
 * The beta, play-time and cloud-game tests' user: logged in through the app's login controller
 * with a service ticket the gateway issued (what the SMS login stores), on a driver of the app.
 */
public final class BetaTester {

    public final AppDriver driver = new AppDriver(new File("target/screens"));
    public final String uid;

    public BetaTester(String uid) {
        this.uid = uid;
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", Long.parseLong(uid));
        JsonObject data = new JsonObject();
        data.addProperty("service_ticket", StubServers.gateway().openSession(uid));
        data.add("profile", profile);
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        UserInfoController.getInstance().updateFromResponse(new Gson().fromJson(envelope, AccountResponseEnvelope.class));
    }

    /** Lets the app work until the condition holds (at most about 15 s). */
    public void await(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            driver.settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there; screen: " + driver.texts());
        }
    }

    /** The calls of api (without the gateway's prefix) this user made. */
    public long calls(String api) {
        return StubServers.gateway().received().stream()
                .filter(r -> r.api.endsWith(api) && uid.equals(r.userId)).count();
    }

    public GatewayRequest lastCall(String api) {
        GatewayRequest last = null;
        for (GatewayRequest r : StubServers.gateway().received()) {
            if (r.api.endsWith(api) && uid.equals(r.userId)) {
                last = r;
            }
        }
        return last;
    }

    public void logOut() {
        UserInfoController.getInstance().logout();
    }
}
