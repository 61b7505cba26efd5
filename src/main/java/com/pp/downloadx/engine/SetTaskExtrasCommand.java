/*
 * Sends a task id plus an extras bundle under message code 19, nested in the argument bundle's
 * business map.
 */
package com.pp.downloadx.engine;

import android.os.Bundle;
import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class SetTaskExtrasCommand extends ServiceClient.RetryableCommand {

    final String taskId;

    /**
     * When built by setTaskExtras, this is a copy of the caller's bundle, or an empty bundle for
     * null.
     */
    final Bundle extras;

    final ServiceClient serviceClient;

    SetTaskExtrasCommand(ServiceClient serviceClient, String taskId, Bundle extras) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.taskId = taskId;
        this.extras = extras;
    }

    @Override
    void execute() throws RemoteException {
        Bundle bundle = TaskArguments.newBuilder().putTaskId(taskId).setBusinessMap(extras).build();
        serviceClient.sendMessage(19, bundle);
    }

}
