/*
 * Sends one task id under message code 9. The bundle carries only the id, and arg1 and arg2 keep
 * their defaults of 2 and 0.
 */
package com.pp.downloadx.engine;

import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class StopTaskCommand extends ServiceClient.RetryableCommand {

    final String taskId;

    final ServiceClient serviceClient;

    StopTaskCommand(ServiceClient serviceClient, String taskId) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.taskId = taskId;
    }

    @Override
    void execute() throws RemoteException {
        serviceClient.sendMessage(9,
                TaskArguments.newBuilder().putTaskId(taskId).build());
    }

}
