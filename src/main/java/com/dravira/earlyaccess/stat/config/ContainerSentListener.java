/*
 * Callback notified with a container once it has been sent.
 */
package com.dravira.earlyaccess.stat.config;

import com.dravira.earlyaccess.stat.container.Container;

public interface ContainerSentListener {
    void onContainerSent(Container<?> container);
}
