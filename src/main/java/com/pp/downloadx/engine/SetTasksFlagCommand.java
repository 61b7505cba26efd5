/*
 * Sends a task list under message code 13, with the boolean passed as a flag. For 30 tasks with
 * true, 20 go first with arg1 1 and arg2 0, then 10 with arg1 2 and arg2 1.
 */
package com.pp.downloadx.engine;

import android.os.RemoteException;

import java.util.ArrayList;

class SetTasksFlagCommand extends ServiceClient.RetryableCommand {

    final ArrayList tasks;

    final boolean flag;

    final ServiceClient serviceClient;

    SetTasksFlagCommand(ServiceClient serviceClient, ArrayList tasks, boolean flag) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.tasks = tasks;
        this.flag = flag;
    }

    @Override
    void execute() throws RemoteException {
        serviceClient.sendTaskList(13, tasks, flag ? 1
                : 2);
    }

}
