/*
 * Sends a task id and a string under message code 16. The string is stored through the builder's
 * setResType, so the service receives it in that field.
 */
package com.pp.downloadx.engine;

import android.os.Bundle;
import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class SetTaskNameCommand extends ServiceClient.RetryableCommand {

    final String taskId;

    final String name;

    final ServiceClient serviceClient;

    SetTaskNameCommand(ServiceClient serviceClient, String taskId, String name) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.taskId = taskId;
        this.name = name;
    }

    @Override
    void execute() throws RemoteException {
        Bundle bundle = TaskArguments.newBuilder().putTaskId(taskId).setResType(name).build();
        serviceClient.sendMessage(16, bundle);

    }

}
