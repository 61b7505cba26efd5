package cn.gardero.im.channel.pipeline;

import cn.gardero.im.channel.Connector;
import cn.gardero.im.channel.engine.Packet;
import cn.gardero.im.channel.exception.ChannelException;
import cn.gardero.im.channel.pipeline.support.HeartbeatAck;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries packets over one link at a time: writes run the upstream handlers (Packet to frame)
 * on the task consumer's thread, and a reader thread per link runs the downstream handlers
 * (frame to Packet) and tells the listeners.
 */
public class ChannelPipeline {
    private static final int CONNECT_TIMEOUT = 15000;

    private final List<PipelineHandler> upstreamHandlers;
    private final List<PipelineHandler> downstreamHandlers;
    private final TaskConsumer consumer;
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<DataListener> dataListeners = new CopyOnWriteArrayList<>();
    private volatile Connector connector;
    /**
     * The current link; null while closed.
     */
    private volatile Connection connection;

    public ChannelPipeline(List<PipelineHandler> upstreamHandlers, List<PipelineHandler> downstreamHandlers, TaskConsumer consumer) {
        this.upstreamHandlers = upstreamHandlers;
        this.downstreamHandlers = downstreamHandlers;
        this.consumer = consumer;
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public Connector getConnector() {
        return connector;
    }

    public void setConnector(Connector connector) {
        this.connector = connector;
    }

    public String getAddress() {
        Connector current = connector;
        return current != null ? current.getAddress() : null;
    }

    /**
     * True from connect() until the link is closed or lost.
     */
    public boolean isOpen() {
        return connection != null;
    }

    public boolean isClosed() {
        return connection == null;
    }

    public void connect() {
        final Connection link = new Connection(connector);
        connection = link;
        consumer.execute(new PipelineTask() {
            @Override
            public void run() {
                try {
                    link.open(CONNECT_TIMEOUT);
                } catch (IOException e) {
                    release(link);
                    if (link.isClosing()) {
                        notifyDisconnected(link, 0, null);
                    } else {
                        ChannelException error = new ChannelException(1, "connect to " + link.getConnector() + " failed", e);
                        for (ConnectionListener listener : connectionListeners) {
                            listener.onException(link, 1, error);
                        }
                    }
                    return;
                }
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readLoop(link);
                    }
                }, "IM-Reader");
                reader.setDaemon(true);
                reader.start();
                for (ConnectionListener listener : connectionListeners) {
                    listener.onConnected(link);
                }
            }
        });
    }

    public void close() {
        final Connection link = connection;
        if (link == null) {
            return;
        }
        release(link);
        link.close();
        consumer.execute(new PipelineTask() {
            @Override
            public void run() {
                for (ConnectionListener listener : connectionListeners) {
                    listener.onShutdown(link);
                }
            }
        });
    }

    /**
     * Writes a session packet (login, heartbeat, logout); a failure is not reported per packet.
     */
    public void write(Packet packet) {
        write(packet, false);
    }

    /**
     * Writes a publish; its failure is reported through onUpstreamException.
     */
    public void send(Packet packet) {
        write(packet, true);
    }

    private void write(final Packet packet, final boolean report) {
        consumer.execute(new PipelineTask() {
            @Override
            public void run() {
                PipelineEvent event = new PipelineEvent(packet);
                Connection link = connection;
                try {
                    Object payload = handle(upstreamHandlers, packet);
                    if (link == null || !link.isOpen()) {
                        throw new ChannelException(4, "not connected");
                    }
                    try {
                        link.write((byte[]) payload);
                    } catch (IOException e) {
                        ChannelException error = new ChannelException(4, "write to " + link.getConnector() + " failed", e);
                        for (ConnectionListener listener : connectionListeners) {
                            listener.onException(link, 4, error);
                        }
                        throw error;
                    }
                } catch (ChannelException e) {
                    if (report) {
                        for (DataListener listener : dataListeners) {
                            listener.onUpstreamException(event, e);
                        }
                    }
                    return;
                }
                for (DataListener listener : dataListeners) {
                    listener.onEvent(event);
                }
            }
        });
    }

    private void readLoop(Connection link) {
        try {
            byte[] frame;
            while ((frame = link.read()) != null) {
                deliver(link, frame);
            }
            end(link, 5, new ChannelException(5, "closed by server"));
        } catch (IOException e) {
            end(link, 3, new ChannelException(3, "read from " + link.getConnector() + " failed", e));
        }
    }

    private void deliver(Connection link, byte[] frame) {
        PipelineEvent event = new PipelineEvent(frame);
        Packet packet;
        try {
            packet = (Packet) handle(downstreamHandlers, frame);
        } catch (ChannelException e) {
            for (DataListener listener : dataListeners) {
                listener.onDownstreamException(event, e);
            }
            return;
        }
        if (packet.getBody() instanceof HeartbeatAck) {
            for (ConnectionListener listener : connectionListeners) {
                listener.onHeartbeat(link, (HeartbeatAck) packet.getBody());
            }
        }
        for (DataListener listener : dataListeners) {
            listener.onReceive(new PipelineEvent(packet), Collections.singletonList(packet));
        }
    }

    private void end(Connection link, int errorCode, ChannelException error) {
        boolean asked = link.isClosing();
        release(link);
        link.close();
        notifyDisconnected(link, asked ? 0 : errorCode, asked ? null : error);
    }

    private void notifyDisconnected(Connection link, int errorCode, ChannelException error) {
        for (ConnectionListener listener : connectionListeners) {
            listener.onDisconnected(link, errorCode, error);
        }
    }

    private void release(Connection link) {
        if (connection == link) {
            connection = null;
        }
    }

    private static Object handle(List<PipelineHandler> handlers, Object payload) throws ChannelException {
        for (PipelineHandler handler : handlers) {
            try {
                payload = handler.handle(payload);
            } catch (Exception e) {
                throw new ChannelException(2, handler.getName() + " failed: " + e.getMessage(), e).setHandlerName(handler.getName());
            }
        }
        return payload;
    }
}
