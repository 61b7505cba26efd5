/*
 * Builds and hands out the Mtop-backed service proxies for the API interfaces in this package.
 * init creates the named Mtop instance, sets its environment and registers a request interceptor
 * that stamps device, network and login headers on requests. getBuilder runs init with the
 * application instance if that has not happened yet, then returns a ClientConfig built once
 * through Holder. createService caches one proxy per interface, and toStringMap and getGson are
 * helpers for callers.
 */
package com.dravira.earlyaccess.api;

import android.content.Context;
import android.os.Build;

import app.mtop.client.ClientConfig;

import com.google.gson.Gson;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.mtop.rx.RxCallAdapterFactory;
import com.dravira.earlyaccess.util.ChannelUtils;
import com.dravira.earlyaccess.util.DeviceUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * desc   : com.dravira.earlyaccess.mtop.api
 */

public class MtopClient {

    private static final String TAG = "MtopRequest";
    private static Mtop mtop;
    private static Gson gson;

    /**
     * Holder is loaded only on its first access, which comes after this null check, so
     * createBuilder sees the Mtop set by init. Once built, BUILDER keeps that Mtop even if init
     * runs again.
     */
    protected static ClientConfig getBuilder() {
        if (mtop == null) {
            StatsReporter.log("MTOP is not yet inited.");
            init(TalkApp.getInstance());
        }
        return Holder.BUILDER;
    }

    public static MainApi getMainApi() {
        return createService(MainApi.class);
    }

    private static class Holder {
        private static MtopClient INSTANCE = new MtopClient();

        private static final ClientConfig BUILDER = INSTANCE.createBuilder();
    }

    private ClientConfig createBuilder() {
        return new ClientConfig.Builder(mtop)
                .addConverterFactory(RxCallAdapterFactory.create())
                .build();
    }

    @SuppressWarnings("ConstantConditions")
    public static void init(Context context) {
        mtopsdk.mtop.intf.d_2.a("INNER", 0, 0);
        mtopsdk.mtop.intf.d_2.b("INNER", "1.0.0");

        mtop = Mtop.instance("INNER", context);
        mtop.a(EnvModeEnum.ONLINE);
        // adds device, network and login headers to every request
        a.a.o.c_2.a(chain -> {
            anet.channel.request.c_2 request = chain.request();
            a.a.o.a_2 callback = chain.callback();
            // The network type is read once per request and reused both as a header value and for
            // the wifi test below.
            String networkType = DeviceUtils.getNetworkTypeName(context);
            anet.channel.request.c_2.b_2 builder = request.r();
            builder.a("mac", DeviceUtils.getMacAddress(context))
                    .a("c-ver-name", DeviceUtils.getCachedVersionName(context))
                    .a("c-os-int", String.valueOf(Build.VERSION.SDK_INT))
                    .a("c-net-type", networkType)
                    .a("c-ver-code", String.valueOf(DeviceUtils.getCachedVersionCode(context)))
                    .a("c-channel", ChannelUtils.getChannel(context));
            // SSID, BSSID and IP are sent only when the type name is exactly "wifi"; other network
            // types send just the common headers.
            if ("wifi".equals(networkType)) {
                builder.a("c-ssid", DeviceUtils.getWifiSsid(context))
                        .a("c-bssid", DeviceUtils.getBssid(context))
                        .a("c-net-id", DeviceUtils.getIpAddress2(context));
            }
            // The ticket is added on each request from the current login state, so logging in or
            // out takes effect on the next call without reinitializing.
            if (UserInfoController.getInstance().isLoggedIn()) {
                builder.a("service-ticket", UserInfoController.getInstance().getToken());
            }
            request = builder.a();
            return chain.a(request, callback);
        });
        gson = new Gson();
    }

    private static final Map<String, Object> apiCache = new ConcurrentHashMap<>();

    private static <T> T createService(Class<T> clz) {
        T service;
        String name = clz.getName();
        // Keyed by the interface's fully qualified name, so later calls for the same interface
        // return the cached proxy instead of creating another.
        if (!apiCache.containsKey(name)) {
            service = getBuilder().create(clz);
            apiCache.put(name, service);
        } else {
            service = (T) apiCache.get(name);
            if (service == null) {
                service = getBuilder().create(clz);
                apiCache.put(name, service);
            }
        }
        return service;
    }

    public static <T> T getService(Class<T> clz) {
        return createService(clz);
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Pairs arguments as key, value, key, value; for example, toStringMap("page", 1, "size", 20)
     * gives {page=1, size=20}. Null values become the string "null", and a repeated key keeps its
     * last value. No arguments give an empty map, and an odd count throws.
     */
    public static Map<String, String> toStringMap(Object... objs) {
        Map<String, String> map = new HashMap<>();
        if (objs == null || objs.length == 0) {
            return map;
        }
        int length = objs.length;
        if (length % 2 != 0) {
            throw new RuntimeException("Illegal Size:" + Arrays.toString(objs));
        }
        for (int i = 0; i < length; i += 2) {
            map.put(String.valueOf(objs[i]), String.valueOf(objs[i + 1]));
        }
        return map;
    }

}
