package com.dravira.earlyaccess.stat.sender;

import com.dravira.earlyaccess.core.stat.ResultCallback;
import com.dravira.earlyaccess.stat.config.ContainerListener;
import com.dravira.earlyaccess.stat.container.Container;

/**
 * Sends each container through the sink. A container that fails goes back to the listener
 * (the disk cache keeps it, or counts a retry of a file), and the container's own callback
 * hears the outcome.
 */
public class StatDispatcher {
    private final StatSink sink;
    private final ContainerListener listener;

    public StatDispatcher(StatSink sink, ContainerListener listener) {
        this.sink = sink;
        this.listener = listener;
    }

    public void enqueue(final Container<?> container) {
        byte[] data = container.getBytes();
        if (data == null || data.length == 0) {
            finish(container, data != null);
            return;
        }
        sink.send(data, success -> {
            if (!success) {
                listener.onContainerCreated(container);
            }
            finish(container, success);
        });
    }

    private static void finish(Container<?> container, boolean success) {
        ResultCallback meta = container.getMeta();
        if (meta != null) {
            meta.onResult(success);
        }
    }
}
