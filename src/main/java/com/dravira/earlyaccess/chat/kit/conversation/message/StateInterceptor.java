/*
 * Lets a caller handle a task state itself; returning true skips the default display.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message;

public interface StateInterceptor {
    boolean consume(GameTaskState state);
}
