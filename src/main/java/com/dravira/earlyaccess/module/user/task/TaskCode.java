/*
 * Holds one public, mutable integer code that is set through the constructor.
 */
package com.dravira.earlyaccess.module.user.task;

public class TaskCode {
    public int code;

    public TaskCode(int code) {
        this.code = code;
    }
}
