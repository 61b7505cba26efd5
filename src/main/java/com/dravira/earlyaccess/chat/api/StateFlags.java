/*
 * Annotation type holding three integer state constants: idle, running and done.
 */
package com.dravira.earlyaccess.chat.api;

public @interface StateFlags {
    int STATE_IDLE = 0;
    int STATE_RUNNING = 1;
    int STATE_DONE = 2;
}
