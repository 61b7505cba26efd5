package cn.gardero.im.channel.pipeline;

import androidx.annotation.Nullable;

import cn.gardero.im.channel.exception.ChannelException;
import cn.gardero.im.channel.pipeline.support.HeartbeatAck;

/**
 * Told about the pipeline's link. Error codes: 1 connect failed, 3 read failed, 4 write failed,
 * 5 closed by the server; 0 on a disconnect that was asked for.
 */
public interface ConnectionListener {
    void onConnected(Connection connection);

    void onDisconnected(Connection connection, int errorCode, @Nullable ChannelException exception);

    void onShutdown(Connection connection);

    void onException(Connection connection, int errorCode, @Nullable ChannelException exception);

    void onHeartbeat(Connection connection, HeartbeatAck ack);
}
