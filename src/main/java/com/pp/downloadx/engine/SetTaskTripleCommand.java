/*
 * Sends a task id and two strings under message code 15: first goes to setLocalPath and second to
 * setTempPath. setTaskTriple passes leftString as first and rightString as second.
 */
package com.pp.downloadx.engine;

import android.os.Bundle;
import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class SetTaskTripleCommand extends ServiceClient.RetryableCommand {

    final String taskId;

    final String first;

    final String second;

    final ServiceClient serviceClient;

    SetTaskTripleCommand(ServiceClient serviceClient, String taskId, String first, String second) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.taskId = taskId;
        this.first = first;
        this.second = second;
    }

    @Override
    void execute() throws RemoteException {
        Bundle bundle = TaskArguments.newBuilder().putTaskId(taskId).setLocalPath(first).setTempPath(second).build();
        serviceClient.sendMessage(15, bundle);
    }

}
