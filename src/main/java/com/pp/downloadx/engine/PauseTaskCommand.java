/*
 * Sends one task id to the service under message code 7. The bundle carries only the id, and arg1
 * and arg2 keep their defaults of 2 and 0.
 */
package com.pp.downloadx.engine;

import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class PauseTaskCommand extends ServiceClient.RetryableCommand {

    final String taskId;

    final ServiceClient serviceClient;

    PauseTaskCommand(ServiceClient serviceClient, String taskId) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.taskId = taskId;
    }

    @Override
    void execute() throws RemoteException {
        serviceClient.sendMessage(7,
                TaskArguments.newBuilder().putTaskId(taskId).build());
    }

}
