/*
 * An unchecked exception whose message is always the fixed text passed to super.
 */
package com.dravira.earlyaccess.chat.bean.client;

public class NotInitializedExecption extends RuntimeException {
    public NotInitializedExecption() {
        super("Not init!!!");
    }
}
