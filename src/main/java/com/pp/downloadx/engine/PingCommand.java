/*
 * Sends a message with code 0, no bundle and default arguments, which exercises the connection and
 * the retry path without any payload.
 */
package com.pp.downloadx.engine;

import android.os.RemoteException;

class PingCommand extends ServiceClient.RetryableCommand {

    final ServiceClient serviceClient;

    PingCommand(ServiceClient serviceClient) {
        serviceClient.super();
        this.serviceClient = serviceClient;
    }

    @Override
    void execute() throws RemoteException {
        serviceClient.sendWithFlags(0);
    }
}
