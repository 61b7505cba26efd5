/*
 * Sends a task id and one string under message code 11, stored through the builder's setCode, with
 * arg1 and arg2 left at their defaults of 2 and 0.
 */
package com.pp.downloadx.engine;

import android.os.Bundle;
import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class SetTaskStringCommand extends ServiceClient.RetryableCommand {

    final String taskId;

    final String value;

    final ServiceClient serviceClient;

    SetTaskStringCommand(ServiceClient serviceClient, String taskId, String value) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.taskId = taskId;
        this.value = value;
    }

    @Override
    void execute() throws RemoteException {
        Bundle bundle = TaskArguments.newBuilder().putTaskId(taskId).setCode(value).build();
        serviceClient.sendMessage(11, bundle);

    }

}
