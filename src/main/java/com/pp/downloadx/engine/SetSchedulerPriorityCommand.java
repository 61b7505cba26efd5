/*
 * Sends a scheduler name and an integer priority under message code 20; the priority travels in
 * the bundle's count field.
 */
package com.pp.downloadx.engine;

import android.os.Bundle;
import android.os.RemoteException;

import com.pp.downloadx.task.TaskArguments;

class SetSchedulerPriorityCommand extends ServiceClient.RetryableCommand {

    final String schedulerName;

    final int priority;

    final ServiceClient serviceClient;

    SetSchedulerPriorityCommand(ServiceClient serviceClient, String schedulerName, int priority) {
        serviceClient.super();
        this.serviceClient = serviceClient;
        this.schedulerName = schedulerName;
        this.priority = priority;
    }

    @Override
    void execute() throws RemoteException {
        Bundle bundle = TaskArguments.newBuilder().setScheduler(schedulerName).setCount(priority).build();
        // Passes arg1 as 2, the same value as sendMessage's default, and leaves arg2 at 0.
        serviceClient.sendMessage(20, bundle,
                2);
    }

}
