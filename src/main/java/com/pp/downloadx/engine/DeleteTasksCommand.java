/*
 * Sends a task list as message code 10 through sendTaskList, which splits lists longer than twenty
 * into batches and marks the last one.
 */
package com.pp.downloadx.engine;

import android.os.RemoteException;

import java.util.ArrayList;

class DeleteTasksCommand extends ServiceClient.RetryableCommand {

    final ArrayList tasks;

    final ServiceClient serviceClient;

    DeleteTasksCommand(ServiceClient serviceClient, ArrayList tasks) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.tasks = tasks;
    }

    @Override
    void execute() throws RemoteException {
        serviceClient.sendTaskList(10, tasks);
    }

}
