/*
 * Receives the service's replies on the looper it is given and forwards each message to the
 * client's current listener, when one is set.
 */
package com.pp.downloadx.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ReplyHandler extends Handler {

    final ServiceClient serviceClient;

    ReplyHandler(ServiceClient serviceClient, Looper looper) {
        super(looper);
        this.serviceClient = serviceClient;
    }

    @Override
    public void handleMessage(Message msg) {
        if (serviceClient.listener != null) {
            serviceClient.listener.onReply(msg);
        }
        super.handleMessage(msg);
    }

}
