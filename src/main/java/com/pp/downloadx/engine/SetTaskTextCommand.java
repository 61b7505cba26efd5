/*
 * Sends a task id and a string under message code 18, stored through setScheduler, the same
 * builder field SetSchedulerPriorityCommand fills with a scheduler name.
 */
package com.pp.downloadx.engine;

import android.os.Bundle;
import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class SetTaskTextCommand extends ServiceClient.RetryableCommand {

    final String taskId;

    final String text;

    final ServiceClient serviceClient;

    SetTaskTextCommand(ServiceClient serviceClient, String taskId, String text) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.taskId = taskId;
        this.text = text;
    }

    @Override
    void execute() throws RemoteException {
        Bundle bundle = TaskArguments.newBuilder().putTaskId(taskId).setScheduler(text).build();
        serviceClient.sendMessage(18, bundle);
    }

}
