package com.renlaro.network;

import com.renlaro.sdk.GameFacade;

/**
 * Where the cloud-game server is: the setting "cloudgame.api.url" (a system property that runs and
 * tests point at their server), else the host the SDK was started with.
 */
public final class ApiConfig {
    public static final String SERVER_PROPERTY = "cloudgame.api.url";
    private static final ApiConfig INSTANCE = new ApiConfig();

    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    public String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server != null ? server : "http://" + GameFacade.getServerHost();
    }
}
