/*
 * Connects the SDK module lifecycle to a bound ChannelService and relays commands, pushes, status
 * and errors between them. onCreate builds the ChannelConfig from stored settings, onStart binds
 * the service and onStop unbinds it, while attachService and detachService run from the service
 * connection callbacks. While no service is bound, calls such as sendCommand, resume and
 * command-handler changes are queued as Runnables in pendingTasks and replayed by attachService,
 * each re-entering the same method once the service field is set. Incoming "CMD" packets reach
 * PushDispatcher, which parses a JSON body with dataType and data and offers it first to per-type
 * push listeners, then to global ones, until one reports it handled. Service status changes and
 * errors are fanned out to registered listeners and reduced to connect/disconnect callbacks and
 * SDK error codes.
 */
package cn.gardero.im.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;

import cn.gardero.im.channel.connection.Connection;
import cn.gardero.im.channel.connection.ConnectionFactory;
import cn.gardero.im.channel.connection.ConnectionParams;
import cn.gardero.im.channel.connection.impl.DefaultConnection;
import cn.gardero.im.channel.engine.Ack;
import cn.gardero.im.channel.engine.ChannelConnection;
import cn.gardero.im.channel.engine.Packet2;
import cn.gardero.im.channel.engine.PacketFuture;
import cn.gardero.im.channel.engine.Response;
import cn.gardero.im.channel.exception.ChannelException;
import cn.gardero.im.channel.network.NetworkUtils;
import cn.gardero.im.channel.support.DefaultDispatchStrategy;
import cn.gardero.im.channel.stat.Tracker;
import cn.gardero.im.common.stat.BizLogBuilder;
import im.kit.callback.ResultCallback;
import imsdk.api.core.channel.ChannelStatusSource;
import im.sdk.ImConfig;
import im.sdk.log.Logger;
import app.chat.BaseModule;
import lib.im.base.sdk.packet.Command;
import imsdk.api.core.sdk.push.PushListener;
import im.sdk.storage.StorageManager;
import im.sdk.task.DelayedTasks;
import imsdk.api.core.sdk.util.AppStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Channel模块（ChannelService 绑定）
 */
public class ChannelModule extends BaseModule implements ChannelProvider, ChannelStatusSource, ChannelController {

    private static final String TAG = "ChannelModule";
    private static final String UPDATE_STORE_KEY = "updateStore";

    /**
     * Built in onCreate, handed to the service on every attach, and null after onDestroy.
     */
    private ChannelConfig config;
    /**
     * Work deferred while no service is bound, replayed by attachService. The synchronized list
     * locks on itself, the same lock attachService takes to snapshot and clear it.
     */
    private List<Runnable> pendingTasks = Collections.synchronizedList(new ArrayList<>(4));
    /**
     * Its callbacks compare themselves with this field by identity, so only the current binding
     * can attach or detach a service.
     */
    private ChannelServiceConnection connection;

    /**
     * Per-type push listeners keyed by the lower-cased data type; each list keeps registration
     * order, which dispatch follows.
     */
    private ConcurrentHashMap<String, List<PushListener>> pushListeners = new ConcurrentHashMap<>(8);
    /**
     * Consulted only after no per-type listener handled a push.
     */
    private Set<PushListener> globalPushListeners = new HashSet<>(2);
    /**
     * True between onStart and onStop; bindIfNeeded and detachService rebind only while it is set.
     */
    private boolean started = false;
    /**
     * Non-null only while bound; most methods test it to choose between a direct call and queuing.
     */
    private ChannelService service;
    /**
     * Kept here so that each new binding receives it in attachService.
     */
    private ChannelConnection.ChannelListener channelListener;
    private Set<StatusListener> statusListeners = new HashSet<>();
    private Set<ErrorListener> errorListeners = new HashSet<>();
    /**
     * Receives only connected/disconnected edges, derived in statusHandler, onStop and
     * detachService.
     */
    private ChannelStatusSource.StatusCallback statusCallback;

    private PushDispatcher pushDispatcher;

    @Override
    public ChannelStatus getStatus() {
        // Unbound means INIT, which isAvailable treats as not available.
        if (service != null) {
            return service.getStatus();
        }
        return ChannelStatus.INIT;
    }

    @Override
    public void onCreate(ImConfig imContext) {
        super.onCreate(imContext);

        StorageManager storageManager = imContext.getManager();
        // Each tunable is read from storage with the config default as fallback; a stored value
        // outside the builder's range is dropped, so the default stays. No address is set, so
        // build() keeps the ChannelDelegate as server config.
        config = ChannelConfig.builder()
                .setContext(imContext.getContext())
                .setChannelFactory(new DefaultConnection())
                .setConnectionFactory(new ConnectionFactory() {
                    @Override
                    public ConnectionParams.Builder createParams() {
                        return new ConnectionParams.Builder();
                    }

                    @Override
                    public ConnectionParams.Builder createBackupParams() {
                        return new ConnectionParams.Builder();
                    }
                })
                .setServerConfig(new ChannelDelegate(imContext))
                .setAutoReconnect(false)
                .setPersistent(false)
                .setSecure(false)
                .setConnectTimeout(storageManager.get("fetchConnectorTimeout", ChannelConfig.FETCH_CONNECTOR_TIMEOUT))
                .setMaxReconnectCount(storageManager.get("maxReconnectCount", ChannelConfig.NO_RECONNECT_LIMIT))
                .setMinReconnectDelay(storageManager.get("minReconnectDelay", ChannelConfig.MIN_RECONNECT_DELAY))
                .setMaxReconnectDelay(storageManager.get("maxReconnectDelay", ChannelConfig.MAX_RECONNECT_DELAY))
                .setReconnectDelayFactorBase(storageManager.get("reconnectDelayFactorBase", ChannelConfig.RECONNECT_DELAY_FACTOR_BASE))
                .setMaxResendCount(storageManager.get("maxResendCount", ChannelConfig.DEFAULT_RESEND_COUNT))
                .setSendTimeout(storageManager.get("sendTimeout", ChannelConfig.DEFAULT_SEND_TIMEOUT))
                .setDebugEnabled(imContext.isDebug())
                .setDispatchStrategy(new DefaultDispatchStrategy())
                .build();

        // Created once per module; onStop swaps in a fresh one after unbinding.
        connection = new ChannelServiceConnection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only per-type push listeners are cleared; global, status and error listeners stay
        // registered.
        config = null;
        connection = null;
        pushListeners.clear();
    }

    @Override
    public void onStart() {
        super.onStart();

        // bindService does not check started, so the bind begins before the flag is set; later
        // rebinds through bindIfNeeded do need the flag.
        bindService();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared first so that a rebind already posted by detachService finds started false and
        // does nothing.
        started = false;
        // Unbind only when a binding exists or is still in progress.
        if (connection != null && (service != null || connection.isConnecting())) {
            // Status listeners are not told of this stop, so the callback gets its disconnect edge
            // here, and only if the channel was WORKING.
            if (statusCallback != null && service != null && service.getStatus() == ChannelStatus.WORKING) {
                statusCallback.onDisconnected();
            }
            getSdkContext().getContext().unbindService(connection);
            // A fresh connection for the next bind; callbacks of the undone binding are ignored.
            connection = new ChannelServiceConnection();
        } else {
            Logger.error(TAG, "ChannelService missing, abort closeChannel() and wait for service openChannel.");
        }
        // pendingTasks are kept; they run after the next bind, which needs onStart first.
        this.service = null;
    }

    @Override
    public void pause() {
        // Pausing needs both a bound service and an opened channel; otherwise it only logs.
        if (this.service != null) {
            if (this.service.isOpened()) {
                this.service.pause();
            } else {
                Logger.error(TAG, "ChannelService is already closed, abort pause().");
            }
        } else {
            Logger.error(TAG, "ChannelService missing, abort pause() and wait for service openChannel.");
        }
    }

    @Override
    public void resume() {
        if (service != null) {
            Logger.error(TAG, "resume ChannelService.");
            // A closed channel is resumed; an opened one only gets keepAlive().
            if (!service.isOpened()) {
                service.resume();
            } else {
                service.keepAlive();
                Logger.error(TAG, "ChannelService is already opened, abort resume().");
            }
        } else {
            // Unbound: retry this same method after attach, and start a bind if the module is
            // started and none is pending.
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    resume();
                }
            });
            bindIfNeeded();
        }
    }

    private static String normalizeDataType(String dataType) {
        // Lower-casing makes registration and lookup case-insensitive, e.g. "Chat" and "chat"
        // share one list; null maps to "unspecified".
        return dataType != null ? dataType.toLowerCase() : "unspecified";
    }

    @Override
    public void pauseImmediately() {
        if (this.service != null) {
            if (this.service.isOpened()) {
                // Same checks as pause(), but passes true to the service's pause.
                this.service.pause(true);
            } else {
                Logger.error(TAG, "ChannelService is already closed, abort pauseImmediately().");
            }
        } else {
            Logger.error(TAG, "ChannelService missing, abort pauseImmediately() and wait for service openChannel.");
        }
    }

    @Override
    public boolean isAvailable() {
        ChannelStatus status = getStatus();
        // Counts the connecting and in-between states as available, not just WORKING.
        return status == ChannelStatus.WORKING || status == ChannelStatus.LOGINING || status == ChannelStatus.DISPATCHING || status == ChannelStatus.CONNECTING;
    }

    @Override
    public Connection getConnection() {
        // Returns the DefaultConnection set in onCreate, so it only works between onCreate and
        // onDestroy, while config is non-null.
        return config.getChannelFactory();
    }

    private void attachService(ChannelService channelService) {
        Logger.info(TAG, "onBind ChannelService");
        // Set before the replay below, so each replayed task reaches the service directly instead
        // of queuing again.
        service = channelService;
        service.setConfig(config);
        service.setChannelListener(channelListener);
        service.setStatusListener(statusHandler);
        service.setErrorListener(errorHandler);
        // A fresh dispatcher per binding takes "CMD" packets, the same command name sendData sends
        // with.
        pushDispatcher = new PushDispatcher();
        service.addCommandHandler("CMD", pushDispatcher);

        // 重放延迟执行的任务
        while (true) {
            List<Runnable> tasks;
            // Snapshot and clear under the list's lock, then run outside it; the loop repeats
            // until the list is empty, so tasks added by other threads during a run are replayed
            // too.
            synchronized (pendingTasks) {
                if (pendingTasks.isEmpty()) {
                    break;
                }
                tasks = new ArrayList<>(pendingTasks);
                pendingTasks.clear();
            }
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    private void bindIfNeeded() {
        // Binds only while started, unbound, not destroyed and with no bind already pending.
        if (started && service == null && connection != null && !connection.isConnecting()) {
            bindService();
        }
    }

    private void bindService() {
        if (service == null) {
            Logger.error(TAG, "start to bind ChannelService");
            Context context = getSdkContext().getContext();
            Intent intent = new Intent(context, ChannelService.class);
            // Marked before the call so bindIfNeeded cannot start a second bind while this one is
            // pending; reset if bindService throws.
            connection.setConnecting(true);
            try {
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception ex) {
                connection.setConnecting(false);
                Logger.warn(TAG, "fail to start ChannelService!");
                Logger.error(TAG, ex);
            }
        } else {
            Logger.error(TAG, "already bind ChannelService!");
        }
    }

    private void detachService() {
        if (service != null) {
            // Listeners are unhooked first so the departing service no longer reports into this
            // module.
            service.setChannelListener((ChannelConnection.ChannelListener) null);
            service.setStatusListener((StatusListener) null);
            service.setErrorListener((ErrorListener) null);
            // Same rule as in onStop: a disconnect edge only if the channel was WORKING.
            if (statusCallback != null && service.getStatus() == ChannelStatus.WORKING) {
                statusCallback.onDisconnected();
            }
            service = null;
        }
        pushDispatcher = null;
        // Queued tasks are dropped rather than replayed on the next binding.
        pendingTasks.clear();
        // Still started: post a rebind; bindIfNeeded checks the state again when it runs.
        if (started) {
            DelayedTasks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindIfNeeded();
                }
            });
        }
    }

    /**
     * Set on each attached service; fans status changes out and turns some transitions into
     * callback edges.
     */
    private StatusListener statusHandler = new StatusListener() {
        @Override
        public void onStatusChanged(ChannelStatus oldStatus, ChannelStatus currStatus, String extMsg) {
            for (StatusListener listener : statusListeners) {
                listener.onStatusChanged(oldStatus, currStatus, extMsg);
            }
            if (statusCallback != null) {
                // Only these three transitions count as a disconnect, e.g. WORKING to DISPATCHING;
                // any transition into WORKING is a connect; all others leave the callback silent.
                if ((oldStatus == ChannelStatus.WORKING && currStatus == ChannelStatus.DISPATCHING)
                        || (oldStatus == ChannelStatus.WORKING && currStatus == ChannelStatus.DISCONNECTING)
                        || (oldStatus == ChannelStatus.LOGOUTING && currStatus == ChannelStatus.DISCONNECTING)) {
                    statusCallback.onDisconnected();
                } else if (currStatus == ChannelStatus.WORKING) {
                    statusCallback.onConnected();
                }
            }
        }
    };

    private ErrorListener errorHandler = new ErrorListener() {
        @Override
        public void onError(int code, String extMsg, @Nullable ChannelException cause) {
            // Registered error listeners always hear the raw code first.
            for (ErrorListener listener : errorListeners) {
                listener.onError(code, extMsg, cause);
            }
            ImConfig imContext = getSdkContext();
            // 400 becomes 400001 and 401 becomes 400002; 598 is only tracked as a "tick_fail"
            // event and emits no SDK error; any other code becomes 400003.
            if (code == 400) {
                imContext.emitError(400001, extMsg);
            } else if (code == 401) {
                imContext.emitError(400002, extMsg);
            } else if (code == 598) {
                // The event records foreground ("1"/"0"), network type, network availability and
                // the message.
                Tracker.getInstance().newEvent().action("tick_fail")
                        .put("k1", AppStatus.isForeground() ? "1" : "0")
                        .put("network", NetworkUtils.getNetworkType(getSdkContext().getContext()))
                        .put("k4", NetworkUtils.isNetworkAvailable(getSdkContext().getContext()))
                        .put("ac_message", extMsg)
                        .commit();
            } else {
                imContext.emitError(400003, extMsg);
            }
        }
    };

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public Connector getConnector() {
        // null while unbound.
        if (service != null) {
            return service.getConnector();
        }
        return null;
    }

    @Override
    public void addStatusListener(StatusListener listener) {
        if (listener != null) {
            statusListeners.add(listener);
        }
    }

    @Override
    public void addErrorListener(ErrorListener listener) {
        if (listener != null) {
            errorListeners.add(listener);
        }
    }

    @Override
    public void removeCommandHandler(String commandName, CommandHandler commandHandler) {
            // Unbound: queued and replayed after attach, like addCommandHandler.
            if (service != null) {
                service.removeCommandHandler(commandName, commandHandler);
            } else {
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        removeCommandHandler(commandName, commandHandler);
                    }
                });
            }
    }

    @Override
    public void addPushListeners(String[] dataTypes, PushListener listener) {
        // Throws before any type is touched.
        if (listener == null) {
            throw new IllegalArgumentException("Param 'listener' should not be null!");
        }
        if (dataTypes != null) {
            for (String dataType : dataTypes) {
                // A null array is a no-op and null entries are skipped.
                if (dataType != null) {
                    addPushListener(normalizeDataType(dataType), listener);
                }
            }
        }
    }

    private void removePushListener(String dataType, PushListener listener) {
        List<PushListener> listeners = pushListeners.get(dataType);
        if (listeners == null) {
            return;
        }
        // A null listener would clear the whole list for that type.
        if (listener != null) {
            listeners.remove(listener);
        } else {
            listeners.clear();
        }
        // Drops the key once its list is empty, so the map keeps only types with listeners.
        if (listeners.size() == 0) {
            pushListeners.remove(dataType);
        }
    }

    @Override
    public void setStatusCallback(ChannelStatusSource.StatusCallback callback) {
        statusCallback = callback;
    }

    @Override
    public void removeStatusListener(StatusListener listener) {
        if (listener != null) {
            statusListeners.remove(listener);
        }
    }

    @Override
    public void removeErrorListener(ErrorListener listener) {
        if (listener != null) {
            errorListeners.remove(listener);
        }
    }

    @Override
    public void setChannelListener(ChannelConnection.ChannelListener channelListener) {
        // Stored so that later bindings get it in attachService; forwarded now if already bound.
        this.channelListener = channelListener;
        if (service != null) {
            service.setChannelListener(channelListener);
        }
    }

    @Override
    public void removeGlobalPushListener(PushListener listener) {
        if (listener != null) {
            globalPushListeners.remove(listener);
        }
    }

    @Override
    public void addCommandHandler(String commandName, CommandHandler commandHandler) {
        // Unbound: queued and replayed after attach; unlike sendCommand and resume, this does not
        // start a bind.
        if (service != null) {
            service.addCommandHandler(commandName, commandHandler);
        } else {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    addCommandHandler(commandName, commandHandler);
                }
            });
        }
    }

    @Override
    public void removePushListeners(String[] dataTypes, PushListener listener) {
        // Same null rules as addPushListeners.
        if (listener == null) {
            throw new IllegalArgumentException("Param 'listener' should not be null!");
        }

        if (dataTypes != null) {
            for (String dataType : dataTypes) {
                if (dataType != null) {
                    removePushListener(normalizeDataType(dataType), listener);
                }
            }
        }
    }

    private void addPushListener(String dataType, PushListener listener) {
        List<PushListener> listeners = pushListeners.get(dataType);
        // Lists are made lazily with capacity 1; a listener already present is not added twice.
        if (listeners == null) {
            listeners = new ArrayList<>(1);
            pushListeners.put(dataType, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void addGlobalPushListener(PushListener listener) {
        if (listener != null) {
            globalPushListeners.add(listener);
        }
    }

    @Override
    public void sendData(final String dataType, String data, final ResultCallback<Void> callback) {
        String rawData = null;
        try {
            // org.json's put drops the key when the value is null, so a null data or dataType
            // leaves that key out.
            JSONObject object = new JSONObject();
            object.put("dataType", dataType);
            object.put("data", data);
            rawData = object.toString();
        } catch (Exception ex) {
            // On a JSON failure nothing is sent, and the callback is not invoked.
            Logger.error(TAG, ex);
            return;
        }


        // getBytes uses the platform default charset (UTF-8 on Android), the same one decodeData
        // uses for incoming pushes.
        sendCommand("CMD", rawData.getBytes())
                .setCallback(new PacketFuture.Callback() {
                    @Override
                    public void onResponse(PacketFuture future, Response response) {
                        if (callback != null) {
                            // Only code 200 counts as success; any other code becomes onFailure
                            // with the code as text.
                            if (response.getCode() == 200) {
                                callback.onSuccess(null);
                            } else {
                                callback.onFailure(String.valueOf(response.getCode()), response.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onAck(PacketFuture future, Ack response) {
                        if (response != null) {
                            // A non-200 ack reports failure with the ack's code; a 200 ack does
                            // nothing, leaving success to onResponse.
                            if (response.getCode() != 200 && callback != null) {
                                callback.onFailure(String.valueOf(response.getCode()), "ack error");
                            }
                        }
                    }
                    @Override
                    public void onError(PacketFuture future, ChannelException ex) {
                        if (callback != null) {
                            // Transport errors report code "-1", with "unknown error" when no
                            // exception is given.
                            String reason = ex != null ? ex.getMessage() : "unknown error";
                            callback.onFailure(String.valueOf(-1), reason);
                        }
                    }
                });
    }

    @Override
    public PacketFuture sendCommand(final String commandName, final byte[] data) {
        // Same as the three-argument form with a null tag.
        return sendCommand(commandName, data, null);
    }

    @Override
    public PacketFuture sendCommand(final String commandName, final byte[] data, final String tag) {
        if (service != null) {
            return service.sendCommand(commandName, data, tag);
        }

        // Unbound: return a placeholder future now; the queued task attaches the service's real
        // future to it once bound.
        final PacketFuture future = new PacketFuture();

        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                future.attach(sendCommand(commandName, data, tag));
            }
        });
        // Starts a bind only if the module is started and none is pending.
        bindIfNeeded();
        return future;
    }

    @Override
    public void dispatchPush(Command payload) {
        // pushDispatcher is set only between attachService and detachService, so this needs a
        // bound service.
        pushDispatcher.dispatch(payload);
    }

    /**
     * 通道服务的连接器，用于绑定本地的通道服务
     */
    private class ChannelServiceConnection implements ServiceConnection {
        /**
         * True from the bindService call until either connection callback arrives or bindService
         * throws.
         */
        boolean connecting = false;

        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Ignores callbacks of a binding that onStop replaced or onDestroy cleared.
            if (connection != this) {
                return;
            }
            connecting = false;
            try {
                // A binder that is not a ChannelBinder throws ClassCastException here; it is
                // caught and logged, and the module stays unbound.
                ChannelService service = ((ChannelBinder) binder).getService();
                attachService(service);
            } catch (Exception ex) {
                Logger.error(TAG, "Unexpected error onServiceConnected(), please check your ClassLoader.");
                Logger.error(TAG, ex);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (connection != this) {
                return;
            }
            connecting = false;
            // detachService also posts a rebind while the module is started.
            detachService();
        }

        public void setConnecting(boolean connecting) {
            this.connecting = connecting;
        }
    }

    /**
     * 推送消息的命令分发器
     */
    class PushDispatcher implements CommandHandler {
        private String decodeData(Packet2 packet) {
            // A packet with no data gives null, so the JSON parse below fails and the packet is
            // left unhandled.
            if (packet.getData() != null) {
                try {
                    // Decoded with the platform default charset, matching getBytes in sendData.
                    return new String(packet.getData());
                } catch (Exception ex) {
                    Logger.error(TAG, "Error on decode data from bytes to string.");
                    Logger.error(TAG, ex);
                }
            }
            return null;
        }

        private Command parsePushMessage(Packet2 packet) {
            String dataType = null;
            String data = null;
            String rawData = null;
            try {
                rawData = decodeData(packet);
                JSONObject object = new JSONObject(rawData);
                // dataType is required; a missing "data" key gives null. Any exception, null input
                // included, makes the packet unparsable.
                dataType = object.getString("dataType");
                data = object.has("data") ? object.optString("data") : null;
            } catch (Exception ex) {
                Logger.error(TAG, "Fail to parse PushMessage, rawJSON: %s", rawData);
                Logger.error(TAG, ex);
                return null;
            }
            // traceId and guid come from the packet and are used in the stat log during dispatch.
            return new Command(packet.getTraceId(), packet.getGuid(), dataType, data);
        }

        @Override
        public boolean onPacket(Packet2 packet) {
            Command message = parsePushMessage(packet);
            if (message == null) {
                // An unparsable packet is reported as not handled.
                return false;
            }
            return dispatch(message);
        }

        private boolean dispatch(final Command message) {
            // Lookup uses the normalized type; the stat log records the type as received.
            final String dataType = normalizeDataType(message.getDataType());
            List<PushListener> listeners = pushListeners.get(dataType);
            if (listeners != null && listeners.size() > 0) {
                // Listeners run in registration order, each logging one stat entry; the first that
                // returns true stops the dispatch.
                for (PushListener listener : listeners) {
                    boolean isHandled = notifyListener(listener, message);
                    BizLogBuilder.stat("receive_command").put("trace_id", message.getTraceId()).put("guid", message.getGuid())
                            .put("data_type", message.getDataType()).put("k3", message.isOffline()).commitAndEnqueue();
                    if (isHandled) {
                        Logger.info(TAG, "listener [%s] intercept push message: %s", listener, message);
                        return true;
                    }
                }
            }
            // Global listeners run only if no per-type listener handled the push; HashSet
            // iteration has no fixed order.
            if (!globalPushListeners.isEmpty()) {
                for (PushListener listener : globalPushListeners) {
                    boolean isHandled = notifyListener(listener, message);
                    BizLogBuilder.stat("receive_command").put("trace_id", message.getTraceId()).put("guid", message.getGuid())
                            .put("data_type", message.getDataType()).put("k3", message.isOffline()).commitAndEnqueue();
                    if (isHandled) {
                        Logger.info(TAG, "listener [%s] intercept global push message: %s", listener, message);
                        return true;
                    }
                }
            }
            // false when no listener handled it.
            return false;
        }

        private boolean notifyListener(PushListener listener, Command message) {
            boolean isHandled = false;
            try {
                Logger.debug(TAG, "fire %s to: %s", message, listener);
                // A throwing listener counts as not handled, so dispatch moves on to the next one.
                isHandled = listener.onPush(message);
            } catch (Exception ex) {
                Logger.error(TAG, "exception on fire push message to: %s", listener);
                Logger.error(TAG, ex);
            }
            if (isHandled) {
                Logger.info(TAG, "listener [%s] intercept push message: %s", listener, message);
                return true;
            }
            return false;
        }
    }

}
