/*
 * Sends one boolean under message code 21 in the bundle's wifi-only field, with no task id, unlike
 * the per-task setters.
 */
package com.pp.downloadx.engine;

import android.os.Bundle;
import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class SetGlobalFlagCommand extends ServiceClient.RetryableCommand {

    final boolean flag;

    final ServiceClient serviceClient;

    SetGlobalFlagCommand(ServiceClient serviceClient, boolean flag) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.flag = flag;
    }

    @Override
    void execute() throws RemoteException {
        Bundle bundle = TaskArguments.newBuilder().setWifiOnly(flag).build();
        serviceClient.sendMessage(21, bundle);
    }

}
