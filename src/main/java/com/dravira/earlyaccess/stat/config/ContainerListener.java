/*
 * Callback notified when a stats container is created and when it is flushed.
 */
package com.dravira.earlyaccess.stat.config;

import com.dravira.earlyaccess.stat.container.Container;

public interface ContainerListener {
    void onContainerCreated(Container<?>container);
    void onContainerFlushed(Container<?>container);
}
