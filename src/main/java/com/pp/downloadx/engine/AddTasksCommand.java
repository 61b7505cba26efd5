/*
 * Sends a list of tasks to the service as message code 2 through sendTaskList, which splits lists
 * longer than twenty into several messages.
 */
package com.pp.downloadx.engine;

import android.os.RemoteException;

import java.util.ArrayList;

/**
 * 添加一系列任务.
 * 
 */
class AddTasksCommand extends ServiceClient.RetryableCommand {

    final ArrayList tasks;

    final ServiceClient serviceClient;

    AddTasksCommand(ServiceClient serviceClient, ArrayList tasks) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.tasks = tasks;
    }

    @Override
    void execute() throws RemoteException {
        serviceClient.sendTaskList(2, tasks);
    }
}
