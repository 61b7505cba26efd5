package com.dravira.earlyaccess.network.json;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing link parameters and other small JSON texts.
 */
public class GsonProvider {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
