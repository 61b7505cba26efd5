/*
 * Sends a task id and one string under message code 14, stored through setShowName.
 * ServiceClient.setTaskPair passes its leftString argument as that value.
 */
package com.pp.downloadx.engine;

import android.os.Bundle;
import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class SetTaskPairCommand extends ServiceClient.RetryableCommand {

    final String taskId;

    final String value;

    final ServiceClient serviceClient;

    SetTaskPairCommand(ServiceClient serviceClient, String taskId, String value) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.taskId = taskId;
        this.value = value;
    }

    @Override
    void execute() throws RemoteException {
        Bundle bundle = TaskArguments.newBuilder().putTaskId(taskId).setShowName(value).build();
        serviceClient.sendMessage(14, bundle);
    }

}
