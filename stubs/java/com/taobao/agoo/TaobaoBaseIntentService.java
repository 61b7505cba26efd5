// Stand-in for the Agoo push SDK (Taobao, no public registry): the service the push channel starts
// for each event. The intent's "command" extra picks the callback: "message" (the default, extras
// "id" and "body"), "registration"/"unregistration" (extra "registrationId") or "error" (extra
// "error").
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra("command");
        if ("registration".equals(command)) {
            onRegistered(this, intent.getStringExtra("registrationId"));
        } else if ("unregistration".equals(command)) {
            onUnregistered(this, intent.getStringExtra("registrationId"));
        } else if ("error".equals(command)) {
            onError(this, intent.getStringExtra("error"));
        } else {
            onMessage(this, intent);
        }
    }

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
