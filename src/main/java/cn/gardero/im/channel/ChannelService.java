package cn.gardero.im.channel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import cn.gardero.im.channel.engine.ChannelConnection;
import cn.gardero.im.channel.engine.PacketFuture;
import cn.gardero.im.channel.engine.Packet2;
import cn.gardero.im.channel.engine.PublishMessage;
import cn.gardero.im.channel.engine.VerifyKey;
import cn.gardero.im.channel.network.NetworkUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the long connection for ChannelModule, which binds to it. Pushes from the connection go
 * to the command handlers registered under the push's command name, until one handles it.
 */
public class ChannelService extends Service implements CommandHandler {
    private final Map<String, List<CommandHandler>> commandHandlers = new ConcurrentHashMap<>();
    private ChannelConnection connection;
    private BroadcastReceiver networkReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return new ChannelBinder(this);
    }

    /**
     * Makes the connection for the config; it logs in with the key of the config's connector.
     */
    public void setConfig(ChannelConfig config) {
        if (connection != null) {
            connection.destroy();
        }
        connection = new ChannelConnection(config);
        connection.setMessageListener(this);
        connection.setVerifyKey(new VerifyKey(config.getServerConfig()));
        connection.init();
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!isInitialStickyBroadcast() && connection != null) {
                        NetworkUtils.notifyNetwork(context, connection);
                    }
                }
            };
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public ChannelStatus getStatus() {
        return connection != null ? connection.getStatus() : ChannelStatus.INIT;
    }

    /**
     * True while the channel is connecting or working, not while it is closed, suspended or
     * going down.
     */
    public boolean isOpened() {
        ChannelStatus status = getStatus();
        return status != ChannelStatus.INIT && status != ChannelStatus.SUSPEND
                && status != ChannelStatus.DISCONNECTING && status != ChannelStatus.LOGOUTING;
    }

    public void resume() {
        connection.start();
    }

    public void pause() {
        pause(false);
    }

    public void pause(boolean immediately) {
        connection.requestSuspend(immediately);
    }

    /**
     * Keeps an open channel open: a suspend asked for and not yet done is dropped.
     */
    public void keepAlive() {
        connection.cancelSuspend();
    }

    public Connector getConnector() {
        return connection != null ? connection.getConnector() : null;
    }

    public void setChannelListener(ChannelConnection.ChannelListener listener) {
        connection.setChannelListener(listener);
    }

    public void setStatusListener(StatusListener listener) {
        connection.setStatusListener(listener);
    }

    public void setErrorListener(ErrorListener listener) {
        connection.setErrorListener(listener);
    }

    public void addCommandHandler(String commandName, CommandHandler handler) {
        List<CommandHandler> handlers;
        synchronized (commandHandlers) {
            handlers = commandHandlers.get(commandName);
            if (handlers == null) {
                handlers = new CopyOnWriteArrayList<>();
                commandHandlers.put(commandName, handlers);
            }
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeCommandHandler(String commandName, CommandHandler handler) {
        List<CommandHandler> handlers = commandHandlers.get(commandName);
        if (handlers != null) {
            handlers.remove(handler);
        }
    }

    public PacketFuture sendCommand(String commandName, byte[] data, String tag) {
        return connection.publish(new PublishMessage(null, commandName, data, tag));
    }

    @Override
    public boolean onPacket(Packet2 packet) {
        List<CommandHandler> handlers = packet.getType() != null ? commandHandlers.get(packet.getType()) : null;
        if (handlers != null) {
            for (CommandHandler handler : handlers) {
                if (handler.onPacket(packet)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (connection != null) {
            connection.destroy();
            connection = null;
        }
        super.onDestroy();
    }
}
