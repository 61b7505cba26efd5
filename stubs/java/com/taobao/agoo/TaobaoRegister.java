// Stand-in for the Agoo push SDK (Taobao, no public registry). There is no push server here:
// registration hands out a device token made and kept on this device, aliases are kept locally,
// and a message reaches the app when the receive service is started with it (see
// TaobaoBaseIntentService), as the real channel does.
package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TaobaoRegister {
    private static final String PREFS = "agoo_stand_in";
    private static String receiveService;

    public static void setAgooMsgReceiveService(String serviceClassName) {
        receiveService = serviceClassName;
    }

    /** The service class that receives push messages, as set by the app. */
    public static String getAgooMsgReceiveService() {
        return receiveService;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
                                IRegister callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public static void setAlias(Context context, String alias, ICallback callback) {
        prefs(context).edit().putString("alias", alias).apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context context, String alias, ICallback callback) {
        prefs(context).edit().remove("alias").apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
