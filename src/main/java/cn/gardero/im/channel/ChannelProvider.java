package cn.gardero.im.channel;

import cn.gardero.im.channel.connection.Connection;
import cn.gardero.im.channel.engine.ChannelConnection;
import cn.gardero.im.channel.engine.PacketFuture;
import im.kit.callback.ResultCallback;
import imsdk.api.core.sdk.push.PushListener;
import lib.im.base.sdk.packet.Command;

/**
 * The long connection as the other modules use it: its status, its listeners, sending commands
 * and data up, and the pushes coming down (by their dataType).
 */
public interface ChannelProvider {
    ChannelStatus getStatus();

    boolean isAvailable();

    Connection getConnection();

    Connector getConnector();

    void addStatusListener(StatusListener listener);

    void removeStatusListener(StatusListener listener);

    void addErrorListener(ErrorListener listener);

    void removeErrorListener(ErrorListener listener);

    void setChannelListener(ChannelConnection.ChannelListener channelListener);

    void addCommandHandler(String commandName, CommandHandler commandHandler);

    void removeCommandHandler(String commandName, CommandHandler commandHandler);

    void addPushListeners(String[] dataTypes, PushListener listener);

    void removePushListeners(String[] dataTypes, PushListener listener);

    void addGlobalPushListener(PushListener listener);

    void removeGlobalPushListener(PushListener listener);

    /**
     * Sends {"dataType", "data"} as a "CMD" command; the callback gets the server's response.
     */
    void sendData(String dataType, String data, ResultCallback<Void> callback);

    PacketFuture sendCommand(String commandName, byte[] data);

    PacketFuture sendCommand(String commandName, byte[] data, String tag);

    /**
     * Hands a command to the push listeners as if the server had pushed it.
     */
    void dispatchPush(Command payload);
}
