/*
 * Sends a task list under message code 4 through sendTaskList, so lists longer than twenty go out
 * in batches of up to twenty.
 */
package com.pp.downloadx.engine;

import android.os.RemoteException;

import java.util.ArrayList;

class StartTasksCommand extends ServiceClient.RetryableCommand {

    final ArrayList tasks;

    final ServiceClient serviceClient;

    StartTasksCommand(ServiceClient serviceClient, ArrayList tasks) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.tasks = tasks;
    }

    @Override
    void execute() throws RemoteException {
        serviceClient.sendTaskList(4, tasks);
    }

}
