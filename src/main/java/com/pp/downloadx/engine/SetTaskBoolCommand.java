/*
 * Sends a task id and a boolean under message code 17. The boolean goes in the bundle's wifi-only
 * field, the field SetGlobalFlagCommand uses without an id.
 */
package com.pp.downloadx.engine;

import android.os.Bundle;
import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class SetTaskBoolCommand extends ServiceClient.RetryableCommand {

    final String taskId;

    final boolean flag;

    final ServiceClient serviceClient;

    SetTaskBoolCommand(ServiceClient serviceClient, String taskId, boolean flag) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.taskId = taskId;
        this.flag = flag;
    }

    @Override
    void execute() throws RemoteException {
        Bundle bundle = TaskArguments.newBuilder().putTaskId(taskId).setWifiOnly(flag).build();
        serviceClient.sendMessage(17, bundle);
    }

}
