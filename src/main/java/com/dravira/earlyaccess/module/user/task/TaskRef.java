/*
 * Wraps a single task id in an object with one mutable field.
 */
package com.dravira.earlyaccess.module.user.task;

public class TaskRef {

    public long taskId;

    public TaskRef(long id) {
        taskId = id;
    }
}
