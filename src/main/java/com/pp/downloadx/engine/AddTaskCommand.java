/*
 * Queues one task's info for the service: execute wraps it in a TaskArguments bundle and sends it
 * as message code 1.
 */
package com.pp.downloadx.engine;

import android.os.RemoteException;

import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.task.TaskArguments;

class AddTaskCommand extends ServiceClient.RetryableCommand {

    final DTaskInfo task;

    final ServiceClient serviceClient;

    AddTaskCommand(ServiceClient serviceClient, DTaskInfo task) {
        // Binds the given client as the enclosing instance that the inner RetryableCommand class
        // needs.
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.task = task;
    }

    @Override
    void execute() throws RemoteException {
        serviceClient.sendMessage(1, TaskArguments.newBuilder().setTaskInfo(task).build());

    }
}
