/*
 * Keeps one long-lived server connection alive through a state machine that moves from init
 * through dispatching (fetching connector addresses), connecting, optional login, working, logout
 * and disconnecting, with a separate suspend state. Public calls such as start, stop, publish and
 * requestSuspend mostly post events, and the nested state classes decide what each event does in
 * the current state. Pipeline callbacks (connected, disconnected, received, exceptions) feed
 * further events back into the machine. Publishes are tracked as PacketFuture objects in
 * pendingFutures, keyed by trace id and guarded by lock, and are settled by acks, responses,
 * timeouts, upstream errors or logout. Failed connects retry with exponential backoff counted by
 * reconnectCount, and status changes reach listeners on the main thread.
 */
package cn.gardero.im.channel.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import cn.gardero.im.channel.ChannelConfig;
import cn.gardero.im.channel.ChannelStatus;
import cn.gardero.im.channel.CommandHandler;
import cn.gardero.im.channel.Connector;
import cn.gardero.im.channel.ErrorListener;
import cn.gardero.im.channel.StatusListener;
import cn.gardero.im.channel.dispatch.ConnectorDispatcher;
import cn.gardero.im.channel.exception.ChannelException;
import cn.gardero.im.channel.network.NetworkListener;
import cn.gardero.im.channel.network.NetworkUtils;
import cn.gardero.im.channel.pipeline.ChannelPipeline;
import cn.gardero.im.channel.pipeline.Connection;
import cn.gardero.im.channel.pipeline.ConnectionListener;
import cn.gardero.im.channel.pipeline.DataListener;
import cn.gardero.im.channel.pipeline.PipelineEvent;
import cn.gardero.im.channel.pipeline.PipelineTask;
import cn.gardero.im.channel.pipeline.TaskConsumer;
import cn.gardero.im.channel.pipeline.support.HeartbeatAck;
import cn.gardero.im.channel.pipeline.support.TaskQueue;
import cn.gardero.im.channel.stat.ConnectStats;
import cn.gardero.im.channel.stat.Tracker;
import im.sdk.log.Logger;
import im.sdk.base.core.runtime.RuntimeInfo;
import im.sdk.base.core.state.State;
import im.sdk.base.core.state.StateMachine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Long-lived IM channel, driven by a state machine through dispatching, connecting, login,
 * working, logout, disconnecting and suspend states.
 */
public class ChannelConnection implements ConnectionListener, DataListener, NetworkListener {
    public static final String TAG = "Channel";
    /**
     * Period of the working state's EVENT_TICK loop; each tick may resend timed-out publishes and
     * check heartbeat health, so both are checked at most once every 10 s.
     */
    private static final long TICK_INTERVAL = 10000L;
    /**
     * Added to the idle time so the health check starts 3 s before the ping interval is reached;
     * with a 30000 ms ping interval, 27500 ms since the last receive gives 27500 + 3000 > 30000,
     * so the tick checks health.
     */
    private static final long HEARTBEAT_MARGIN = 3000L;

    /**
     * Event ids must stay distinct, because the state machine's sendEvent, removeEvent and
     * hasEvent identify queued events only by this int; ids without a case in getEventName are
     * logged under the base class's name.
     */
    public static final int EVENT_ON_FETCH_CONNECTORS = 1;
    public static final int EVENT_ON_CONNECTED = 2;
    public static final int EVENT_ON_LOGIN_SUCCESS = 3;

    public static final int EVENT_CONNECT = 4;
    public static final int EVENT_SUSPEND = 5;
    public static final int EVENT_DISCONNECT = 6;

    public static final int EVENT_TICK = 7;
    public static final int EVENT_RECONNECT = 8;
    public static final int EVENT_SEND = 9;
    public static final int EVENT_PUBLISH_ACK = 10;
    public static final int EVENT_PUSH = 11;
    public static final int EVENT_RESPONSE = 12;
    public static final int EVENT_FETCH_CONNECTOR = 13;
    public static final int EVENT_ON_DISCONNECTED = 14;
    public static final int EVENT_FETCH_CONNECTOR_TIMEOUT = 15;
    public static final int EVENT_FETCH_CONNECTOR_FAIL = 16;

    private final int mode = 1;

    private ChannelListener channelListener;
    private ErrorListener errorListener;
    private StatusListener statusListener;

    /**
     * Last error reported by the pipeline; attached to publish_fail tracking when futures time
     * out, and set back to null once the working state is reached.
     */
    ChannelException lastException;

    /**
     * Receives connect start, success and failure timings from the connecting, working and
     * dispatching states.
     */
    ConnectStats stats = new ConnectStats();

    /**
     * Mirrors the ChannelStatus of the current state; it is written only in ChannelState.enter,
     * and read by isActive, isInit and the pipeline and network callbacks to decide whether to
     * react.
     */
    private ChannelStatus status = ChannelStatus.INIT;

    /**
     * Set by requestSuspend and cleared by cancelSuspend and by entering SuspendState; while true,
     * doReconnect returns at once and DisconnectingState moves to the suspend state instead of
     * init when the disconnect completes.
     */
    boolean suspending = false;
    /**
     * Time the last heartbeat packet was sent; isHeartbeatAlive compares it with lastReceiveTime
     * to learn whether anything arrived after it.
     */
    private long lastHeartbeatTime;
    /**
     * Updated by onReceive, onHeartbeat and on EVENT_ON_CONNECTED; the working tick measures
     * idleness from this value.
     */
    long lastReceiveTime;
    /**
     * Start of the current socket connect, stamped in ConnectingState.enter and zeroed on
     * disconnect; it gives connectCostTime in the working state and is passed to stats when a
     * connect fails.
     */
    long connectTime = 0L;

    // connect attempts start, include reconnection.
    long connectStartTime = 0L;

    Context context;

    ChannelConfig config;
    /**
     * Connector chosen for the next connect; pickConnector prefers it whenever it has a host and a
     * port above zero.
     */
    Connector connector;
    /**
     * Last list returned by the dispatcher; selectNextConnector draws a random entry from it after
     * a failure, and pickConnector falls back to its first entry.
     */
    List<Connector> connectors;

    /**
     * Set from the login reply, or to a random UUID when login is not required; cleared by
     * onDisconnected and terminate, and stamped on outgoing packets while non-null.
     */
    String sessionId;
    /**
     * Sent as the body of the login packet; LoginingState disconnects at once when it is null.
     */
    VerifyKey verifyKey;

    /**
     * Passed to the dispatcher on each fetch; an EVENT_RECONNECT handled in the dispatching state
     * sets it, and reaching the working state clears it.
     */
    boolean forceRefresh = false;
    /**
     * Maps a publish's trace id to its future until an ack (when no response is awaited), a
     * response, an upstream exception, a timeout, logout or destroy removes it. Readers that
     * iterate copy the values under lock first, so future callbacks run outside the lock.
     */
    @GuardedBy("lock")
    Map<String, PacketFuture> pendingFutures = new HashMap<>();

    final Object lock = new Object();
    // guid -> traceId of publishes waiting for their response
    Map<String, String> traceGuidMap = new HashMap<>();

    /**
     * Main-thread handler used for status callbacks, main-thread future callbacks, message
     * listener dispatch and the delayed check inside cancelSuspend.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created once by init; this object is registered on it as connection and data listener, so
     * its callbacks drive the state machine.
     */
    ChannelPipeline pipeline;
    StateMachine stateMachine;

    CommandHandler messageListener;

    public ChannelConnection(ChannelConfig config) {
        // The anonymous subclass only maps event ids to readable names for the state machine's log
        // lines and routes that logging to Logger at verbose level.
        stateMachine = new StateMachine(TAG) {
            @Override
            protected String getEventName(int state) {
                switch (state) {
                    case EVENT_CONNECT:
                        return "EVENT_CONNECT";
                    case EVENT_SUSPEND:
                        return "EVENT_SUSPEND";
                    case EVENT_DISCONNECT:
                        return "EVENT_DISCONNECT";
                    case EVENT_TICK:
                        return "EVENT_TICK";
                    case EVENT_RECONNECT:
                        return "EVENT_RECONNECT";
                    case EVENT_SEND:
                        return "EVENT_SEND";
                    case EVENT_PUBLISH_ACK:
                        return "EVENT_PUBLISH_ACK";
                    case EVENT_ON_FETCH_CONNECTORS:
                        return "EVENT_ON_FETCH_CONNECTORS";
                    case EVENT_ON_CONNECTED:
                        return "EVENT_ON_CONNECTED";
                    case EVENT_ON_LOGIN_SUCCESS:
                        return "EVENT_ON_LOGIN_SUCCESS";
                    case EVENT_RESPONSE:
                        return "EVENT_RESPONSE";
                    case EVENT_PUSH:
                        return "EVENT_PUSH";
                    case EVENT_FETCH_CONNECTOR:
                        return "EVENT_FETCH_CONNECTOR";
                    case EVENT_ON_DISCONNECTED:
                        return "EVENT_ON_DISCONNECTED";
                    case EVENT_FETCH_CONNECTOR_TIMEOUT:
                        return "EVENT_FETCH_CONNECTOR_TIMEOUT";
                    default:
                        return super.getEventName(state);
                }
            }

            @Override
            protected void log(String tag, String message) {
                Logger.verbose(tag, message);
            }
        };

        // Every state is built here, before init, so any state can transition to any other through
        // these fields.
        initState = new InitState(ChannelStatus.INIT);
        dispatchingState = new DispatchingState(ChannelStatus.DISPATCHING);
        connectingState = new ConnectingState(ChannelStatus.CONNECTING);
        loginingState = new LoginingState(ChannelStatus.LOGINING);
        workingState = new WorkingState(ChannelStatus.WORKING);
        logoutingState = new LogoutingState(ChannelStatus.LOGOUTING);
        disconnectingState = new DisconnectingState(ChannelStatus.DISCONNECTING);
        suspendState = new SuspendState(ChannelStatus.SUSPEND);

        this.config = config;
        context = config.getContext();
    }

    public String getSessionId() {
        return sessionId;
    }

    public ChannelConfig getConfig() {
        return config;
    }

    public ChannelStatus getStatus() {
        return status;
    }

    public void init() {
        // The pipeline and its worker thread are built on the first init only; later init calls
        // reuse them and just reset the state machine.
        if (this.pipeline == null) {
            // Runs pipeline tasks one at a time, in enqueue order, on a worker thread named
            // IM-Engine-Thread.
            final TaskQueue<PipelineTask> taskQueue = new TaskQueue<PipelineTask>(8) {
                @Override
                protected void process(PipelineTask task) {
                    task.run();
                }
            };
            // The pipeline hands each task to the queue instead of running it, so pipeline work
            // happens on the worker thread and not on the caller's thread.
            ChannelPipeline pipeline = new ChannelPipeline(config.getUpstreamHandlers(), config.getDownstreamHandlers(),
                    new TaskConsumer() {
                        @Override
                        public void execute(PipelineTask task) {
                            taskQueue.enqueue(task);
                        }
                    });
            pipeline.addConnectionListener(this);
            pipeline.addDataListener(this);
            taskQueue.setName("IM-Engine-Thread");
            taskQueue.start();
            this.pipeline = pipeline;
        }
        // A repeated init forces a running machine back to initState and calls start, which posts
        // EVENT_CONNECT; a first init only configures and starts the machine, so connecting waits
        // for an explicit start().
        if (stateMachine.isStarted()) {
            stateMachine.transitionTo(initState);
            start();
        } else {
            stateMachine.setDebug(config.isDebugEnabled());
            stateMachine.addState(initState);
            stateMachine.start();
        }
        // SuspendDelay shows getTickTimeout, the value requestSuspend uses as its delay, and
        // FetchConnectorTimeout shows getConnectTimeout, which fetchConnectors uses to arm
        // EVENT_FETCH_CONNECTOR_TIMEOUT.
        Logger.info(TAG, "inited\n" +
                        "  SuspendDelay: %d ms,\n" +
                        "  MaxReconnectCount: %d,\n" +
                        "  MinReconnectDelay: %d ms,\n" +
                        "  MaxReconnectDelay: %d ms,\n" +
                        "  ReconnectDelayFactorBase: %f,\n" +
                        "  FetchConnectorTimeout: %d ms,\n" +
                        "  MaxResendCount: %d,\n" +
                        "  SendTimeout: %d ms"
                , config.getTickTimeout()
                , config.getMaxReconnectCount()
                , config.getMinReconnectDelay()
                , config.getMaxReconnectDelay()
                , config.getReconnectDelayFactorBase()
                , config.getConnectTimeout()
                , config.getMaxResendCount()
                , config.getSendTimeout()
        );
    }

    public boolean isInit() {
        return status == ChannelStatus.INIT;
    }

    public boolean isDisconnecting() {
        return status == ChannelStatus.DISCONNECTING;
    }

    public boolean isWorking() {
        return status == ChannelStatus.WORKING;
    }

    /**
     * True while logging in or working; LogoutingState uses it to decide whether to send a logout
     * packet, and checkHealth uses it to decide whether to send a heartbeat.
     */
    public boolean isActive() {
        return status == ChannelStatus.LOGINING || status == ChannelStatus.WORKING;
    }

    /**
     * startCount numbers each start call in tracking, and startTime lets stop report how many
     * seconds the channel lived.
     */
    private int startCount = 0;
    private long startTime;

    /**
     * Posts EVENT_CONNECT and then runs cancelSuspend, which drops any queued EVENT_SUSPEND and
     * clears suspending so the coming connect's reconnects are not aborted by doReconnect.
     */
    public void start() {
        Tracker.getInstance().newEvent()
                .action("start")
                .put("count", startCount++)
                .commit()
        ;
        this.startTime = System.currentTimeMillis();
        stateMachine.sendEvent(EVENT_CONNECT);
        cancelSuspend();
    }

    /**
     * The pending EVENT_RECONNECT is removed so a backoff reconnect scheduled earlier cannot
     * restart the channel after stop.
     */
    public void stop() {
        stateMachine.sendEvent(EVENT_DISCONNECT);
        stateMachine.removeEvent(EVENT_RECONNECT);

        // Whole seconds since the last start; started at 1000000 ms and stopped at 1065500 ms
        // gives 65500 / 1000 = 65.
        long liveTime = (System.currentTimeMillis() - this.startTime) / 1000;
        Tracker.getInstance().newEvent()
                .action("stop")
                .put("cost_time", liveTime)
                .commit()
        ;
    }

    /**
     * Used for login, logout and heartbeat packets; it writes straight to the pipeline with write,
     * unlike WorkingState.sendPacket, which uses send. The returned future is not added to
     * pendingFutures.
     */
    final PacketFuture sendPacket(Packet packet) {

        if (sessionId != null) {
            packet.setSessionId(sessionId);
        }

        PacketFuture future = PacketFuture.fromPacket(packet);

        future.setSendTime(System.currentTimeMillis());

        if (pipeline != null) {
            pipeline.write(packet);
            // This is the outer handleResponse, which only reports the packet to the channel
            // listener through onPacketSent.
            handleResponse(packet);
        }

        return future;
    }

    public Connector getConnector() {
        if (pipeline != null) {
            return pipeline.getConnector();
        }
        return null;
    }

    /**
     * Runs for received packets of type 8 on the pipeline's callback thread and moves the machine
     * to the working state if it is elsewhere, which also re-enters working's enter logic.
     */
    private void markKeepAlive(Packet packet) {
        State workingState = this.stateMachine.getCurrentState();
        if (workingState != this.workingState) {
            this.stateMachine.transitionTo(this.workingState);
        }
        Logger.info(TAG, "keep response, session_id: %s", sessionId);
    }

    @Override
    public void onDisconnected(Connection connection, int errorCode, @Nullable ChannelException exception) {
        // Put at the front of the queue so a DisconnectingState waiting for the close handles it
        // before events queued earlier.
        this.stateMachine.sendEventAtFront(EVENT_ON_DISCONNECTED);
        // An errorCode above zero counts as an unexpected loss; it forces a reconnect through the
        // dispatching state only when the channel was not already disconnecting, idle or
        // suspended, so an intended close does not reconnect.
        if (errorCode > 0) {
            Logger.error(TAG, "disconnected unexpectedly");
            if (status != ChannelStatus.DISCONNECTING
                    && status != ChannelStatus.INIT
                    && status != ChannelStatus.SUSPEND) {
                Tracker.getInstance().newEvent()
                        .action("connect_lost")
                        .put("code", errorCode)
                        .exception(exception)
                        .commit()
                ;
                stateMachine.transitionTo(dispatchingState);
                scheduleReconnect();
            }
            lastException = exception;
        } else {
            Logger.error(TAG, "disconnected.");
        }
        // The session ends with any disconnect, so later packets are not stamped with a stale id
        // and tracking drops the session_id parameter.
        sessionId = null;
        Tracker.getInstance().removeCommonParam("session_id");
    }

    public void setMessageListener(CommandHandler listener) {
        this.messageListener = listener;
    }

    public void setChannelListener(ChannelListener listener) {
        this.channelListener = listener;
    }

    @Override
    public void onShutdown(Connection connection) {
        Logger.error(TAG, "shutdown.");
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onDownstreamException(PipelineEvent event, ChannelException e) {
        String traceId = null;
        if (event.getPayload() instanceof Packet) {
            Packet packet = (Packet) event.getPayload();

            if (packet != null) {
                traceId = packet.getTraceId();
            }
        }
        Logger.error(TAG, "receive >> exception at downsteaming pipeline, traceId: %s", traceId);

        Tracker.getInstance().newEvent()
                .action("push_fail")
                .put("trace_id", traceId)
                .put("code", (e != null) ? e.getCode() : 1)
                .put("handler", e != null ? e.getHandlerName() : null)
                .commit()
        ;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    public void setVerifyKey(VerifyKey key) {
        verifyKey = key;
    }

    /**
     * Without force the suspend waits getTickTimeout ms; it is sent at once when forced, when that
     * timeout is zero or below, or when the pipeline is closed. Example: force false, timeout
     * 60000, open pipeline gives EVENT_SUSPEND after 60 s.
     */
    public void requestSuspend(boolean force) {
        long delayTime = force ? 0L : config.getTickTimeout();
        Logger.info(TAG, "request suspend, force: %b, delay: %d", force, delayTime);
        // Set before any event is queued so a reconnect scheduled meanwhile is aborted in
        // doReconnect; resetReconnectState also drops queued connect and reconnect events and
        // zeroes the counter.
        suspending = true;
        resetReconnectState();

        Tracker.getInstance().newEvent()
                .action("suspend")
                .commit()
        ;
        // Reads pipeline.isClosed, so init must have run before a non-forced suspend.
        if (!force
                && (config.getTickTimeout() > 0)
                && !pipeline.isClosed()) {
            stateMachine.sendEventDelayed(EVENT_SUSPEND, config.getTickTimeout());
        } else {
            stateMachine.sendEvent(EVENT_SUSPEND);
        }
    }

    /**
     * Destroy.
     */
    public synchronized void destroy() {
        // Listeners are cleared first so terminate and any later transitions notify nobody;
        // pending futures are dropped without callbacks.
        channelListener = null;
        statusListener = null;
        messageListener = null;
        errorListener = null;
        synchronized (lock) {
            pendingFutures.clear();
        }
        // terminate only logs this code and message before closing the pipeline; the machine is
        // then quit.
        terminate(1000, "force destroy channel");
        this.stateMachine.quit();
        Logger.error(TAG, "destroyed.");
    }

    /**
     * Clears a pending suspend at once and posts a check one second later; if requestSuspend has
     * set suspending again by then, the check removes that suspend too and reconnects immediately.
     */
    public void cancelSuspend() {
        stateMachine.removeEvent(EVENT_SUSPEND);
        suspending = false;

        Logger.info(TAG, "suspend cancel");
        Tracker.getInstance().newEvent()
                .action("suspend_cancel")
                .commit()
        ;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (suspending) {
                    stateMachine.removeEvent(EVENT_SUSPEND);
                    suspending = false;
                    Logger.info(TAG, "suspend cancel");
                    reconnectImmediately();
                }
            }
        }, 1000);
    }

    /**
     * Wraps the message in a type 3 packet that keeps the message's trace id, or a new one if it
     * has none, and registers the future before posting EVENT_SEND, so an ack that arrives quickly
     * finds it. The returned future is settled later by ack, response, failure or timeout.
     */
    public PacketFuture publish(PublishMessage message) {

        Packet packet = newPacketWithTrace(3, message, message.getTraceId());
        PacketFuture future = PacketFuture.fromPacket(packet);
        future.setSendTime(System.currentTimeMillis());

        synchronized (lock) {
            // Keyed by the packet's trace id, which equals the message's trace id whenever that
            // one is non-null; resends reuse the same key.
            pendingFutures.put(packet.getTraceId(), future);
        }
        Tracker.getInstance().newEvent()
                .action("publish")
                .put("trace_id", message.getTraceId())
                .put("type", message.getType())
                .put("k2", message.getTag())
                .commit()
        ;
        // Handled according to the current state: init defers it and reconnects, dispatching
        // reconnects unless a fetch is running, and working sends it.
        stateMachine.postEvent(EVENT_SEND, packet);
        return future;
    }

    /**
     * Drops queued connect and reconnect events and zeroes reconnectCount, so the next scheduled
     * backoff starts again from the minimum delay.
     */
    final void resetReconnectState() {
        stateMachine.removeEvent(EVENT_CONNECT);
        stateMachine.removeEvent(EVENT_RECONNECT);
        reconnectCount = 0;
    }

    int reconnectCount = 0;

    /**
     * A random UUID with its dashes removed, 32 hex characters.
     */
    public static String generateTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    final void reconnectImmediately() {
        doReconnect(true);
    }

    final void scheduleReconnect() {
        doReconnect(false);
    }

    /**
     * With entreatly true it discards any backoff and posts EVENT_RECONNECT at once; otherwise it
     * gives up past the reconnect limit, or schedules one delayed EVENT_RECONNECT unless one is
     * already queued.
     */
    private void doReconnect(boolean entreatly) {

        if (suspending) {
            Logger.error(TAG, "Abort schedule reconnect, because it is pending to suspend.");
            return;
        }

        // immediately
        if (entreatly) {
            resetReconnectState();
            Logger.error(TAG, "immediately reconnect");
            stateMachine.sendEvent(EVENT_RECONNECT);
            return;
        }

        int maxReconnectCount = config.getMaxReconnectCount();
        // A negative maximum means no limit; with a maximum of 5 the sixth failed attempt stops.
        // reconnectCount grows in resetAndConnect and is zeroed on success, suspend, disconnect
        // and immediate reconnect.
        if (maxReconnectCount >= 0 && reconnectCount > maxReconnectCount) {
            Logger.error(TAG, "reach max reconnect times, abort connect");
            resetReconnectState();
            stateMachine.transitionTo(initState);
            // Error 401 is reported only when a network is available, so failures while offline do
            // not reach the error listener.
            if (NetworkUtils.isNetworkAvailable(context)) {
                notifyError(401, "Connector connect fail: " + pipeline.getConnector(), null);
            }
            return;
        }

        // Only one delayed reconnect is kept at a time; calls while one is queued neither add
        // another nor push it back.
        boolean willReconnect = stateMachine.hasEvent(EVENT_RECONNECT);
        if (!willReconnect) {

            // exponential backoff, bounded by the configured min and max delay
            float factorBase = config.getReconnectDelayFactorBase();
            // Example with base 2, min 1000 ms and max 30000 ms: count 0 or 1 gives factor 1 and
            // 1000 ms; count 3 gives 2^2 = 4 and 4000 ms; count 7 gives 64 and 64000 ms, capped to
            // 30000 ms. A base below 1 is clamped to factor 1, so the delay never drops below the
            // minimum.
            float factor = reconnectCount > 0 ? (float) Math.pow(factorBase, reconnectCount - 1) : 1.0f;
            factor = Math.max(factor, 1.0f);
            long reconnectDelay = (long) (config.getMinReconnectDelay() * factor);
            reconnectDelay = Math.min(config.getMaxReconnectDelay(), reconnectDelay);

            Logger.error(TAG, "schedule reconnect(%d) after %d ms", reconnectCount, reconnectDelay);
            stateMachine.sendEventDelayed(EVENT_RECONNECT, reconnectDelay);
        }
    }

    @Override
    public void onConnected(Connection connection) {
        Logger.error(TAG, "channel connected.");
        // Only ConnectingState handles EVENT_ON_CONNECTED; it moves on to login or straight to
        // working.
        stateMachine.sendEvent(EVENT_ON_CONNECTED);
    }

    @Override
    public void onEvent(PipelineEvent event) {
    }

    @Override
    public void onHeartbeat(Connection connection, HeartbeatAck ack) {
        // A heartbeat ack counts as received traffic, keeping isHeartbeatAlive true and delaying
        // the next health check.
        lastReceiveTime = System.currentTimeMillis();
    }

    @Override
    public void onException(Connection connection, int errorCode, @Nullable ChannelException exception) {
        lastException = exception;

        Tracker.getInstance().newEvent()
                .action("connect_exception")
                .put("code", errorCode)
                .exception(exception)
                .commit()
        ;

        // Code 1 is also tracked as connect_fail with the current attempt count and the
        // exception's own code, or 0 when there is none.
        if (errorCode == 1) {
            Tracker.getInstance().newEvent()
                    .action("connect_fail")
                    .put("count", reconnectCount)
                    .put("code", exception != null ? exception.getCode() : 0)
                    .exception(exception)
                    .commit()
            ;
        }

        // Codes 1, 3, 4 and 5 move the machine to dispatching and schedule a backoff reconnect,
        // unless the channel is disconnecting, idle or suspended; any other code is only logged.
        if (errorCode == 1
                || errorCode == 3
                || errorCode == 4
                || errorCode == 5) {
            Logger.error(TAG, "catch channel exception: errorCode: %d, connector: %s, schedule reconnect", errorCode, pipeline.getConnector());
            if (exception != null) {
                Logger.error(TAG, exception);
            }
            if (status != ChannelStatus.DISCONNECTING
                    && status != ChannelStatus.INIT
                    && status != ChannelStatus.SUSPEND) {
                stateMachine.transitionTo(dispatchingState);
                scheduleReconnect();
            }
        } else {
            Logger.error(TAG, "catch unknown exception: errorCode: %d, connector: %s", errorCode, pipeline.getConnector());
            if (exception != null) {
                Logger.error(TAG, exception);
            }
        }

        if (channelListener != null) {
            // Called for every code, and even when exception is null, with a newly wrapped
            // ChannelException.
            channelListener.onException(new ChannelException(exception));
        }
    }

    /**
     * Reports an outgoing packet to the channel listener; only a type 3 packet whose body is a
     * PublishMessage supplies the namespace (its type) and data, while the other arguments stay
     * null.
     */
    private void handleResponse(Packet packet) {
        if (channelListener != null) {
            String nampspace = null;
            byte[] payloadData = null;
            if (packet.getType() == 3) {
                Object obj = packet.getBody();
                if (obj instanceof PublishMessage) {
                    PublishMessage message = (PublishMessage) obj;
                    payloadData = message.getData();
                    nampspace = message.getType();
                }
            }
            channelListener.onPacketSent(
                    packet.getSessionId(),
                    packet.getTraceId(),
                    packet.getType(),
                    nampspace,
                    payloadData,
                    null
            );
        }
    }

    /**
     * A failure while sending a packet settles that packet's future with status 4 and the
     * exception, and removes it from pendingFutures so timeout checks will not resend it.
     */
    @Override
    public void onUpstreamException(PipelineEvent event, ChannelException e) {
        String traceId = null;
        if (event != null && event.getPayload() instanceof Packet) {
            Packet packet = (Packet) event.getPayload();
            if (packet != null && packet.getTraceId() != null) {
                traceId = packet.getTraceId();
                PacketFuture future;
                synchronized (lock) {
                    future = pendingFutures.remove(traceId);
                }
                if (future != null) {
                    future.setException(e);
                    future.setStatus(4);
                    notifyFuture(future);
                }
            }
        }
        Logger.error(TAG, "exception at upsteaming pipeline, traceId: %s", traceId);

        Tracker.getInstance().newEvent()
                .action("publish_fail")
                .put("trace_id", traceId)
                .put("code", (e != null) ? e.getCode() : 1)
                .put("handler", e != null ? e.getHandlerName() : null)
                .commit()
        ;
    }

    @Override
    public void onReceive(PipelineEvent event, Collection<Packet> packets) {
        // Any received data counts as liveness for the heartbeat check, even data of types that
        // are not routed below.
        lastReceiveTime = System.currentTimeMillis();
        if (packets != null && !packets.isEmpty()) {
            for (Packet packet : packets) {
                // Overwrites each packet's session id with the current one before it is reported
                // and routed.
                packet.setSessionId(sessionId);
                Logger.debug(TAG, "receive data object, length: %d, type: %d, comp: %s, enc: %d, obj: %s",
                        packet.getLength(), packet.getType(), packet.isCompressed() ? "1" : "0",
                        packet.getEncryptType(), packet.getBody());
                notifyPush(packet);
                // Type 2 goes to login handling, 10 to responses, 4 to acks and 5 to pushes, all
                // posted to the state machine; type 8 runs markKeepAlive right here. Other types
                // are only reported to the channel listener.
                switch (packet.getType()) {
                    case 2:
                        stateMachine.postEvent(EVENT_ON_LOGIN_SUCCESS, packet);
                        break;
                    case 8:
                        markKeepAlive(packet);
                        break;
                    case 10:
                        stateMachine.postEvent(EVENT_RESPONSE, packet);
                        break;
                    case 4:
                        stateMachine.postEvent(EVENT_PUBLISH_ACK, packet);
                        break;
                    case 5:
                        stateMachine.postEvent(EVENT_PUSH, packet);
                        break;
                }
            }
            return;
        }
        Logger.error(TAG, "receive empty data.");
    }

    /**
     * Reports a received packet to the channel listener; a type 5 PushMessage supplies namespace
     * and data, and a type 4 Ack supplies an info text with its guid, send time, sequence number
     * and code.
     */
    private void notifyPush(Packet packet) {
        if (channelListener != null) {
            String nampspace = null;
            byte[] payloadData = null;
            String info = null;
            if (packet.getType() == 5) {
                Object obj = packet.getBody();
                if (obj instanceof PushMessage) {
                    PushMessage message = (PushMessage) obj;
                    payloadData = message.getData();
                    nampspace = message.getType();
                }
            } else {
                Object obj;
                if (packet.getType() == 4
                        && (obj = packet.getBody()) instanceof Ack) {
                    Ack message = (Ack) obj;
                    info = String.format(Locale.getDefault(), "guid: %s\nts: %d\nseqNo: %d\ncode: %d",
                            message.getGuid(),
                            message.getSendTime(),
                            message.getSeqNo(),
                            message.getCode()
                    );
                }
            }

            channelListener.onPacketReceived(
                    packet.getSessionId(),
                    packet.getTraceId(),
                    packet.getType(),
                    nampspace,
                    payloadData,
                    info
            );
        }
    }

    /**
     * Ends the current connection: reconnect state is reset and an open pipeline is closed; when
     * it is already closed, EVENT_ON_DISCONNECTED is queued at the front here so a disconnecting
     * state still moves on.
     */
    private void terminate(int errorCode, String errorMessage) {

        Logger.info(TAG, "channel terminal with code: %d, message: %s", errorCode, errorMessage);

        resetReconnectState();

        if (pipeline.isOpen() && !pipeline.isClosed()) {
            pipeline.close();
        } else {
            stateMachine.sendEventAtFront(EVENT_ON_DISCONNECTED);
            Logger.error(TAG, "connection is already closed.");
        }

        // Queued connect and disconnect requests are dropped so they do not reopen or re-close the
        // connection just terminated.
        stateMachine.removeEvent(EVENT_CONNECT);
        stateMachine.removeEvent(EVENT_DISCONNECT);
        sessionId = null;
        Tracker.getInstance().removeCommonParam("session_id");
    }

    /**
     * Builds a packet with a new trace id each time, so it suits one-shot packets such as login,
     * logout, heartbeat and push acks.
     */
    private Packet newPacket(int messageType, Object body) {
        Packet packet = new Packet(generateTraceId(), 1, messageType);
        packet.setSessionId(sessionId);
        packet.setBody(body);
        return packet;
    }

    /**
     * Keeps the caller's trace id so a resent publish maps to the same pendingFutures entry; a
     * null trace id gets a new one.
     */
    private Packet newPacketWithTrace(int messageType, Object body, String traceId) {
        if (traceId == null) {
            traceId = generateTraceId();
        }
        Packet packet = new Packet(traceId, 1, messageType);
        packet.setSessionId(sessionId);
        packet.setBody(body);
        return packet;
    }

    /**
     * Acknowledges a push with a type 6 packet whose ack trace id is the push's trace id; it is
     * posted as EVENT_SEND, so the working state sends it and reports it to the channel listener.
     */
    private void sendPushAck(PushMessage message) {
        Tracker.getInstance().newEvent()
                .action("push_resp")
                .put("trace_id", message.getTraceId())
                .put("guid", message.getGuid())
                .put("type", message.getType())
                .commit()
        ;
        Packet packet = newPacket(6, new SessionMessage(6, sessionId));
        packet.setAckTraceId(message.getTraceId());
        stateMachine.postEvent(EVENT_SEND, packet);
    }

    /**
     * Base of every channel state: entering a state stores its ChannelStatus in status and
     * notifies the status listener, and events a subclass does not handle return false.
     */
    abstract class ChannelState extends State {
        ChannelState(ChannelStatus status) {
            // The base State gets its name from ChannelStatus.translateStatus, while the enum
            // itself is kept in state.
            super(ChannelStatus.translateStatus(status));
            this.state = status;
        }

        final ChannelStatus state;

        @Override
        protected void enter() {
            super.enter();

            // The previous status is read before it is overwritten, so the listener receives both
            // ends of the transition.
            ChannelStatus fromState = status;
            status = state;
            notifyStatusChanged(fromState, state);
        }

        public ChannelStatus getChannelStatus() {
            return state;
        }

        @Override
        protected boolean processEvent(int eventType, Object eventData) {
            return false;
        }
    }

    /**
     * Listener and session id are captured at call time, so the main-thread callback reports the
     * session of that moment even if sessionId changes before it runs.
     */
    private void notifyStatusChanged(final ChannelStatus fromStatus, final ChannelStatus toStatus) {
        final StatusListener listener = statusListener;
        final String currentSessionId = sessionId;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStatusChanged(fromStatus, toStatus, currentSessionId);
                }
            });
        }
    }

    /**
     * Unlike status changes, errors are delivered synchronously on the calling thread.
     */
    private void notifyError(int code, String message, ChannelException e) {
        if (errorListener != null) {
            errorListener.onError(code, message, e);
        }
    }

    /**
     * The status is read before posting, so a main-thread callback reports the status of this
     * moment even if the future is changed again before it runs.
     */
    private void notifyFuture(final PacketFuture future) {

        final int status = future.getStatus();

        if (future.isCallbackOnMainThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PacketFuture.notifyStatus(future, status);
                }
            });
        } else {
            PacketFuture.notifyStatus(future, status);
        }
    }

    /**
     * Assigned in the constructor; states refer to each other only through these fields.
     */
    InitState initState;
    DispatchingState dispatchingState;
    ConnectingState connectingState;
    LoginingState loginingState;
    WorkingState workingState;
    LogoutingState logoutingState;
    DisconnectingState disconnectingState;
    SuspendState suspendState;

    /**
     * Idle state, reached at startup, after disconnecting or when the reconnect limit is hit.
     * Connect and reconnect are deferred and the machine moves to dispatching, whose processEvent
     * handles both events.
     */
    class InitState extends ChannelState {

        InitState(ChannelStatus status) {
            super(status);
        }

        @Override
        protected boolean processEvent(int eventType, Object eventData) {
            switch (eventType) {
                case EVENT_CONNECT:
                case EVENT_RECONNECT:
                    stateMachine.deferEvent(eventType, eventData);
                    stateMachine.transitionTo(dispatchingState);
                    return true;
                // A publish while idle is deferred and triggers an immediate reconnect, so an idle
                // channel connects again on demand.
                case EVENT_SEND:
                    stateMachine.deferEvent(eventType, eventData);
                    Logger.info(TAG, "Auto connect, new message to send.");
                    reconnectImmediately();
                    return true;
            }
            return super.processEvent(eventType, eventData);
        }

        @Override
        protected void enter() {
            super.enter();

            // prepare next connect chain
            String chainId = UUID.randomUUID().toString();
            Tracker.getInstance().setCommonParam("chain_id", chainId);

            // Zeroed so the next fetch or connect stamps the start of a fresh connect cycle.
            connectStartTime = 0L;
        }
    }

    /**
     * Obtains the connector list from the dispatcher, picks a connector, and moves to connecting.
     * fetching prevents a second fetch while one runs, and triedConnectors rotates through the
     * list across fetches.
     */
    class DispatchingState extends ChannelState {
        private boolean fetching = false;
        private long fetchStartTime = 0L;

        // record last tried connector
        private Set<Connector> triedConnectors = Collections.synchronizedSet(new HashSet<Connector>());

        DispatchingState(ChannelStatus status) {
            super(status);
        }

        private void fetchConnectors() {
            // Offline, no fetch starts and fetching stays false; a backoff reconnect is scheduled
            // instead.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Logger.info(TAG, "No available network, reconnect and wait.");
                scheduleReconnect();
                return;
            }
            fetching = true;
            Logger.debug(TAG, "fetch connectors start, forceRefresh: %b ...", forceRefresh);

            // Armed before dispatching so a dispatcher that never answers still ends in
            // selectNextConnector; exit removes it once the state is left.
            stateMachine.sendEventDelayed(EVENT_FETCH_CONNECTOR_TIMEOUT, config.getConnectTimeout());
            ConnectorDispatcher dispatcher = config.getMessageCodec();
            if (dispatcher != null) {
                fetchStartTime = System.currentTimeMillis();
                // Stamped only for the first attempt of a cycle, so the total connect time tracked
                // in working spans all retries.
                if (connectStartTime <= 0)
                    connectStartTime = System.currentTimeMillis();
                Tracker.getInstance().newEvent()
                        .action("dispatch")
                        .put("count", reconnectCount)
                        .commit()
                ;
                // The callback only posts events, so the result is handled later on the state
                // machine and not on the dispatcher's thread.
                dispatcher.dispatch(forceRefresh, new ConnectorFetchCallback(this));
            } else {
                // 指定地址
                if (connectStartTime <= 0)
                    connectStartTime = System.currentTimeMillis();
                stateMachine.transitionTo(connectingState);
            }

        }

        /**
         * Handles connect and reconnect: it first fails publishes past the total send timeout,
         * then counts the attempt and posts EVENT_FETCH_CONNECTOR; an explicit reconnect also
         * forces a fresh connector list.
         */
        private void resetAndConnect(boolean entreatly) {

            // reset resend & reconnect counter
            stateMachine.removeEvent(EVENT_CONNECT);
            stateMachine.removeEvent(EVENT_RECONNECT);
            boolean connected = NetworkUtils.isNetworkAvailable(context);
            // k4 records whether a network was available at this attempt; the working state
            // removes it.
            Tracker.getInstance().setCommonParam("k4", connected ? "1" : "0");
            checkSendTimeouts(System.currentTimeMillis());
            if (!fetching) {
                if (entreatly) {
                    forceRefresh = true;
                }
                ++reconnectCount;
                stateMachine.sendEvent(EVENT_FETCH_CONNECTOR);
            } else {
                Logger.info(TAG, "already fetching connector, just wait.");
            }
        }

        @Override
        protected void enter() {
            super.enter();
            // Entering from a lost or replaced connection closes a pipeline that is still open
            // before a new connector is chosen.
            if (!pipeline.isClosed()) {
                terminate(0, "force disconnect");
            }
        }

        @Override
        protected void exit() {
            super.exit();

            // A timeout or fetch flag left over would otherwise act in the next state or block the
            // next fetch.
            fetching = false;
            stateMachine.removeEvent(EVENT_FETCH_CONNECTOR_TIMEOUT);
        }

        @Override
        protected boolean processEvent(int eventType, Object eventData) {
            switch (eventType) {
                case EVENT_CONNECT:
                case EVENT_RECONNECT:
                    boolean entreatly = eventType == EVENT_RECONNECT;
                    resetAndConnect(entreatly);
                    return true;
                case EVENT_SEND:
                    // Returns false while a fetch runs, leaving the packet unhandled here;
                    // otherwise it starts an immediate reconnect.
                    if (fetching) {
                        return false;
                    }
                    Logger.info(TAG, "Auto connect, new message to send.");
                    reconnectImmediately();
                    return true;
                case EVENT_FETCH_CONNECTOR:
                    if (!fetching) {
                        fetchConnectors();
                    } else {
                        Logger.info(TAG, "already fetching connector, just wait.");
                    }
                    return true;
                case EVENT_ON_FETCH_CONNECTORS:
                    // The list comes from ConnectorFetchCallback.onSuccess.
                    onConnectorsFetched((List<Connector>) eventData);
                    return true;
                case EVENT_FETCH_CONNECTOR_TIMEOUT:
                    onFetchTimeout();
                    return true;
                case EVENT_FETCH_CONNECTOR_FAIL:
                    selectNextConnector();
                    return true;
                case EVENT_DISCONNECT:
                    // A fetched list still queued is dropped, so a late result cannot start
                    // connecting after the return to init.
                    stateMachine.removeEvent(EVENT_ON_FETCH_CONNECTORS);
                    stateMachine.transitionTo(initState);
                    return true;
                case EVENT_SUSPEND:
                    stateMachine.transitionTo(suspendState);
                    return true;
            }
            return super.processEvent(eventType, eventData);
        }

        /**
         * Records the failure, then, when more than one connector is known, picks one at random
         * (possibly the same one) and connects again; otherwise it forgets the connector and waits
         * for a backoff reconnect.
         */
        final void selectNextConnector() {
            stats.onConnectFail(context, connectTime);
            fetching = false;
            if (connectors != null && connectors.size() > 1) {
                int size = connectors.size();
                int index = new Random().nextInt(size);
                ChannelConnection.this.connector = connectors.get(index);
                stateMachine.transitionTo(connectingState);
            } else {
                connector = null;
                scheduleReconnect();
            }
        }

        private void onFetchTimeout() {
            Logger.debug(TAG, "fetch connectors timeout");

            // Tracked as dispatch_fail with code 408 and the current attempt count.
            Tracker.getInstance().newEvent()
                    .action("dispatch_fail")
                    .put("count", reconnectCount)
                    .put("code", 408)
                    .commit()
            ;

            selectNextConnector();
        }

        /**
         * Picks the first connector not yet tried. For a list [A, B] over repeated fetches:
         * nothing tried gives A, tried {A} gives B, tried {A, B} clears the set and gives A
         * without recording it, so the next fetch picks A again. The list must not be null.
         */
        private void onConnectorsFetched(List<Connector> connectors) {
            fetching = false;
            Logger.debug(TAG, "fetch connectors: %d", connectors.size());
            // An empty list, or one whose first entry is null, counts as no result and waits for a
            // backoff reconnect.
            if (connectors.size() > 0 && connectors.get(0) != null) {
                ChannelConnection.this.connectors = connectors;

                // try select one not tried
                boolean selected = false;

                for (Connector connector : connectors) {
                    if (!triedConnectors.contains(connector)) {
                        Logger.debug(TAG, "select connector = " + connector);
                        ChannelConnection.this.connector = connector;
                        triedConnectors.add(connector);
                        selected = true;
                        break;
                    }
                }

                // if not, select first.
                if (!selected) {
                    triedConnectors.clear();
                    ChannelConnection.this.connector = connectors.get(0);
                    Logger.debug(TAG, "select connector0 = " + ChannelConnection.this.connector);
                }

                // This local value shadows the connectTime field and measures only the dispatch
                // duration.
                long connectTime = 0;
                if (fetchStartTime > 0) {
                    connectTime = System.currentTimeMillis() - fetchStartTime;
                }

                Tracker.getInstance().newEvent()
                        .action("dispatch_success")
                        .put("count", reconnectCount)
                        .put("cost_time", connectTime)
                        .commit()
                ;

                stateMachine.removeEvent(EVENT_FETCH_CONNECTOR_TIMEOUT);

                stateMachine.transitionTo(connectingState);
            } else {
                Logger.error(TAG, "No connectors found on fetch connector success?");
                connector = null;
                scheduleReconnect();
            }
        }

        /**
         * Fails every pending publish older than the total send timeout with status 5 and code
         * 501. Values are copied under lock, callbacks run outside it, and the failed entries are
         * removed afterwards.
         */
        private void checkSendTimeouts(long now) {

            Collection<PacketFuture> futures;

            // move all pending to wait timeout futures
            synchronized (lock) {
                futures = new ArrayList<>(pendingFutures.values());
            }

            // find timeout futures
            List<PacketFuture> timeoutFutures = null;

            long sendTimeout = config.getTotalSendTimeout();

            for (PacketFuture future : futures) {
                // Example: with a total timeout of 60000 ms, a future sent at 100000 fails when
                // checked at 160001 but not at 160000.
                if (now - future.getSendTime() > sendTimeout) {
                    Logger.error(TAG, "total send timeout, traceId: %s", future.getTraceId());
                    Tracker.getInstance().newEvent()
                            .action("publish_fail")
                            .put("trace_id", future.getTraceId())
                            .put("code", 501)
                            .exception(lastException)
                            .commit()
                    ;
                    future.setStatus(5);
                    future.setException(new ChannelException(501, "publish message total send timeout"));
                    notifyFuture(future);
                    if (timeoutFutures == null)
                        timeoutFutures = new ArrayList<>(1);
                    timeoutFutures.add(future);
                }
            }

            if (timeoutFutures != null && !timeoutFutures.isEmpty()) {
                for (PacketFuture future : timeoutFutures) {
                    synchronized (lock) {
                        pendingFutures.remove(future.getTraceId());
                    }
                }
            }
        }
    }

    /**
     * Waits for the pipeline's connect result for the connector chosen on entry; pushes are
     * deferred until working, and disconnect or suspend go through disconnecting.
     */
    class ConnectingState extends ChannelState {
        ConnectingState(ChannelStatus status) {
            super(status);
        }

        @Override
        protected boolean processEvent(int eventType, Object eventData) {
            switch (eventType) {
                case EVENT_ON_CONNECTED:
                    // Reset so the first heartbeat check measures idleness from the moment of
                    // connecting.
                    lastReceiveTime = System.currentTimeMillis();
                    if (config.isLoginRequired()) {
                        stateMachine.transitionTo(loginingState);
                    } else {
                        // no need login
                        sessionId = UUID.randomUUID().toString();
                        Tracker.getInstance().setCommonParam("session_id", sessionId);
                        stateMachine.transitionTo(workingState);
                    }
                    return true;
                case EVENT_DISCONNECT:
                    // A connect result already queued is dropped so it cannot move the channel
                    // forward after the disconnect request.
                    stateMachine.removeEvent(EVENT_ON_CONNECTED);
                    stateMachine.transitionTo(disconnectingState);
                    return true;
                case EVENT_SUSPEND:
                    stateMachine.transitionTo(disconnectingState);
                    return true;
                case EVENT_RECONNECT:
                    stateMachine.deferEvent(eventType, eventData);
                    stateMachine.transitionTo(dispatchingState);
                    return false;
                case EVENT_PUSH:
                    // postpone to working
                    stateMachine.deferEvent(eventType, eventData);
                    return false;
            }
            return super.processEvent(eventType, eventData);
        }

        @Override
        protected void enter() {
            super.enter();
            // 连接
            Connector connector = pickConnector();
            // With no usable connector the machine goes back to dispatching, reports error 400 and
            // waits for a backoff reconnect.
            if (connector == null) {
                Logger.error(TAG, "No channel connector found, abort connecting!");
                stateMachine.transitionTo(dispatchingState);
                notifyError(400, "No channel connector found on connecting.", null);
                scheduleReconnect();
                return;
            }
            pipeline.setConnector(connector);
            Logger.info(TAG, "service connecting to %s (%s:%d)", connector.getName(), connector.getHost(), connector.getPort());
            Tracker.getInstance().setCommonParam("address", connector.getAddress());
            RuntimeInfo runtimeInfo = RuntimeInfo.of(context);
            android.util.Log.v(TAG, "开始建连" +
                    " connectCounter = " + reconnectCount);
            Tracker.getInstance().newEvent()
                    .action("connect")
                    .put("count", reconnectCount)
                    .put("k3", runtimeInfo != null ? runtimeInfo.getDescription() : "")
                    .commit()
            ;
            // Stamped just before connecting; working measures connectCostTime from it, and a
            // failure passes it to stats.
            connectTime = System.currentTimeMillis();
            stats.onConnectStart(context, connectTime);
            pipeline.connect();
        }
    }

    /**
     * Order of choice: the selected connector if it has a host and a port above zero; else the
     * first fetched connector if valid; else the configured server. Anything still null falls back
     * to the pipeline's current connector.
     */
    private Connector pickConnector() {

        Connector selectedConnector;
        if (connector != null && connector.getHost() != null
                && connector.getPort() > 0) {
            // 使用指定的连接服务器
            selectedConnector = connector;
        } else if (connectors != null && !connectors.isEmpty()) {
            // 根据析出结果选择服务器
            selectedConnector = connectors.get(0);
            if (selectedConnector.getHost() == null
                    || selectedConnector.getPort() <= 0) {
                selectedConnector = null;
            }
        } else {
            selectedConnector = config.getServerConfig();
        }
        if (selectedConnector == null) {
            selectedConnector = pipeline.getConnector();
        }
        return selectedConnector;
    }

    /**
     * On entry it sends the type 1 login packet with verifyKey; the type 2 reply arrives as
     * EVENT_ON_LOGIN_SUCCESS, and its body is taken as the session id.
     */
    class LoginingState extends ChannelState {
        LoginingState(ChannelStatus status) {
            super(status);
        }

        @Override
        protected boolean processEvent(int eventType, Object eventData) {
            switch (eventType) {
                case EVENT_ON_LOGIN_SUCCESS:
                    Packet packet = (Packet) eventData;
                    // The reply body must be a String or null, or this cast throws.
                    sessionId = (String) packet.getBody();
                    // A login reply without a session id (a refused key) disconnects, reports 401 and
                    // schedules a retry.
                    if (sessionId != null) {
                        Logger.info(TAG, "connected, sessionId: %s", sessionId);
                        Tracker.getInstance().setCommonParam("session_id", sessionId);
                        stateMachine.transitionTo(workingState);
                    } else {
                        Logger.error(TAG, "no session id found on connect resp");
                        stateMachine.transitionTo(disconnectingState);
                        notifyError(401, "login refused: " + pipeline.getConnector(), null);
                        scheduleReconnect();
                    }
                    return true;
                case EVENT_DISCONNECT:
                case EVENT_SUSPEND:
                    // A login result already queued is dropped so it cannot move to working after
                    // the request to leave.
                    stateMachine.removeEvent(EVENT_ON_LOGIN_SUCCESS);
                    stateMachine.transitionTo(disconnectingState);
                    return true;
                case EVENT_PUSH:
                    // postpone to working
                    stateMachine.deferEvent(eventType, eventData);
                    return false;
                case EVENT_RECONNECT:
                    stateMachine.deferEvent(eventType, eventData);
                    // A reconnect during login first closes the connection through disconnecting,
                    // which defers reconnect events too.
                    stateMachine.transitionTo(disconnectingState);
                    return false;
            }
            return super.processEvent(eventType, eventData);
        }

        @Override
        protected void enter() {
            super.enter();
            if (verifyKey != null) {
                Logger.debug(TAG, "use verify key on sending login");
                Tracker.getInstance().newEvent()
                        .action("login")
                        .put("count", reconnectCount)
                        .commit()
                ;
                sendPacket(newPacket(1, verifyKey));
            } else {
                Logger.error(TAG, "Can't fetch the verify key on sending login!");
                stateMachine.transitionTo(disconnectingState);
            }
        }
    }

    /**
     * Handles traffic on an established session: it sends packets, settles futures from acks and
     * responses, delivers pushes, and runs the tick loop for resends and heartbeats. lastSeqNo and
     * lastPushGuid track push order.
     */
    class WorkingState extends ChannelState {

        /**
         * Time of the last checkTimeouts run; ticks skip the check until getSendTimeout has passed
         * since then.
         */
        private long lastResendTime;
        private long connectedTime;

        private long lastSeqNo = 0L;
        private String lastPushGuid = null;

        WorkingState(ChannelStatus status) {
            super(status);
        }

        /**
         * With the heartbeat lost (and status not INIT), it disconnects, reports 598 and schedules
         * a reconnect; an INIT status disconnects and reconnects without an error; otherwise,
         * while active, it sends a heartbeat.
         */
        private void checkHealth() {
            if (!isHeartbeatAlive() && !isInit()) {
                Logger.info(TAG, "HealthMonitor >> heartbeat lost, reconnect scheduled.");
                stateMachine.transitionTo(disconnectingState);
                notifyError(598, "heartbeat lost, reconnect scheduled.", null);
                scheduleReconnect();
            } else {
                if (isInit()) {
                    Logger.info(TAG, "HealthMonitor >> channel closed, reconnect scheduled.");
                    stateMachine.transitionTo(disconnectingState);
                    scheduleReconnect();
                } else if (isActive()) {
                    sendHeartbeat();
                }
            }
        }

        @Override
        protected boolean processEvent(int eventType, Object eventData) {
            switch (eventType) {

                // handle push
                case EVENT_RESPONSE:
                    handleResponse((Packet) eventData);
                    return true;
                case EVENT_PUBLISH_ACK:
                    handleAck((Packet) eventData);
                    return true;
                case EVENT_PUSH:
                    Packet packet = (Packet) eventData;
                    if (packet != null) {
                        if (packet.getBody() instanceof PushMessage) {
                            handlePush((PushMessage) packet.getBody());
                        }
                    }
                    return true;
                case EVENT_SEND:
                    sendPacket((Packet) eventData, false);
                    return true;
                case EVENT_TICK:
                    long now = System.currentTimeMillis();

                    // Example: send timeout 15000 ms and ticks every 10000 ms, with a check at 0;
                    // the tick at 10000 skips, and the one at 20000 runs checkTimeouts.
                    if (now - lastResendTime >= config.getSendTimeout()) {
                        checkTimeouts(now);
                    }

                    if (config.isHeartbeatEnabled() &&
                            now - lastReceiveTime + HEARTBEAT_MARGIN > config.getPingInterval()) {
                        checkHealth();
                    }

                    // Re-armed on every tick; exit removes it, so the loop runs only in this
                    // state.
                    stateMachine.sendEventDelayed(EVENT_TICK, TICK_INTERVAL);
                    return true;
                case EVENT_DISCONNECT:
                case EVENT_SUSPEND:
                    // A logged-in session logs out first; otherwise the connection is just closed.
                    if (config.isLoginRequired()) {
                        stateMachine.transitionTo(logoutingState);
                    } else {
                        stateMachine.transitionTo(disconnectingState);
                    }
                    return true;
                case EVENT_RECONNECT:
                    // The reconnect is deferred and handled again in dispatching, whose enter
                    // closes the current connection.
                    stateMachine.deferEvent(eventType, eventData);
                    stateMachine.transitionTo(dispatchingState);
                    return false;
            }
            return super.processEvent(eventType, eventData);
        }

        @Override
        protected void enter() {
            super.enter();
            long now = System.currentTimeMillis();
            connectedTime = now;

            // totalConnectTime spans the whole cycle from the first dispatch; connectCostTime
            // covers only the last socket connect; either stays 0 when its start stamp is unset.
            long totalConnectTime = 0;
            if (connectStartTime > 0) {
                totalConnectTime = now - connectStartTime;
            }
            long connectCostTime = 0;
            if (connectTime > 0) {
                connectCostTime = now - connectTime;
            }
            RuntimeInfo runtimeInfo = RuntimeInfo.of(context);
            android.util.Log.v(TAG, "建连成功" +
                    " totalCostTime = " + totalConnectTime + ", connectCostTime = " + connectCostTime + ", connectCounter = " + reconnectCount);
            Tracker.getInstance().newEvent()
                    .action("connect_success")
                    .put("cost_time", totalConnectTime)
                    .put("k1", connectCostTime)
                    .put("k3", runtimeInfo != null ? runtimeInfo.getDescription() : "")
                    .put("count", reconnectCount)
                    .commit()
            ;
            Tracker.getInstance().removeCommonParam("k4");
            stats.onConnectSuccess(context, totalConnectTime, connectCostTime);
            // A successful connect zeroes the counter so the next loss starts backoff at the
            // minimum delay.
            resetReconnectState();
            connectStartTime = 0L;
            forceRefresh = false;
            // Publishes that waited past the send timeout during the outage are resent at once on
            // the new connection.
            checkTimeouts(now);
            lastException = null;
            stateMachine.sendEventDelayed(EVENT_TICK, TICK_INTERVAL);
        }

        @Override
        protected void exit() {
            super.exit();
            stateMachine.removeEvent(EVENT_TICK);
            // Seconds the connection stayed in the working state, reported as the disconnect
            // event.
            long liveTime = (System.currentTimeMillis() - connectedTime) / 1000;
            Tracker.getInstance().newEvent()
                    .action("disconnect")
                    .put("cost_time", liveTime)
                    .commit()
            ;
        }

        /**
         * Splits overdue publishes into those that reached the resend limit, which fail with
         * status 5 and code 501, and those resent with a fresh send time. Example with a limit of
         * 2: the first two timeouts resend (count 0 to 1, then 1 to 2), and the third fails. A
         * negative limit resends without end.
         */
        private void checkTimeouts(long now) {

            Collection<PacketFuture> futures;

            // move all pending to wait timeout futures
            synchronized (lock) {
                futures = new ArrayList<>(pendingFutures.values());
            }

            // find timeout futures
            List<PacketFuture> timeoutFutures = null;
            List<PacketFuture> totalTimeoutFutures = null;
            for (PacketFuture future : futures) {
                // timeout and under resend limit
                if (now - future.getSendTime() > config.getSendTimeout()) {
                    if (config.getMaxResendCount() >= 0 &&
                            future.getResendCount() >= config.getMaxResendCount()) {
                        Logger.error(TAG, "timeout and reach resend limit, traceId: %s", future.getTraceId());
                        if (totalTimeoutFutures == null)
                            totalTimeoutFutures = new ArrayList<>(1);
                        totalTimeoutFutures.add(future);
                    } else {
                        Logger.error(TAG, "timeout and resend, traceId: %s", future.getTraceId());
                        if (timeoutFutures == null)
                            timeoutFutures = new LinkedList<>();
                        timeoutFutures.add(future);
                    }
                }
            }

            if (totalTimeoutFutures != null && !totalTimeoutFutures.isEmpty()) {
                for (PacketFuture future : totalTimeoutFutures) {
                    Tracker.getInstance().newEvent()
                            .action("publish_fail")
                            .put("trace_id", future.getTraceId())
                            .put("code", 501)
                            .exception(lastException)
                            .commit()
                    ;
                    future.setStatus(5);
                    future.setException(new ChannelException(501, "publish message total send timeout"));
                    notifyFuture(future);
                    synchronized (lock) {
                        pendingFutures.remove(future.getTraceId());
                    }
                }
            }

            if (timeoutFutures != null && !timeoutFutures.isEmpty()) {
                // Resends go out in PacketFuture.COMPARATOR order.
                Collections.sort(timeoutFutures, PacketFuture.COMPARATOR);

                for (PacketFuture future : timeoutFutures) {
                    // reset timestamp and resend
                    Packet packet = newPacketWithTrace(3, future.getMessage(), future.getTraceId());
                    future.setSendTime(now);
                    future.setResendCount(future.getResendCount() + 1);
                    // do not notify the channel listener
                    sendPacket(packet, true);
                }
            }
            lastResendTime = now;
        }

        /**
         * Stamps the session id, reports the packet to the channel listener unless quiet, tracks
         * publish_outgoing with type and tag for publishes, and writes it through pipeline.send.
         */
        private void sendPacket(Packet packet, boolean quiet) {

            Logger.info(TAG, "send packet, type: %d, quiet: %b, obj: %s", packet.getType(), quiet, packet.getBody());

            if (sessionId != null) {
                packet.setSessionId(sessionId);
            }

            if (pipeline != null) {
                if (!quiet) {
                    ChannelConnection.this.handleResponse(packet);
                }
                Tracker.TrackEvent trackEvent
                        = Tracker.getInstance().newEvent()
                        .action("publish_outgoing")
                        .put("trace_id", packet.getTraceId())
                ;
                if (packet.getBody() instanceof PublishMessage) {
                    PublishMessage publishMessage = (PublishMessage) packet.getBody();
                    trackEvent.put("type", publishMessage.getType());
                    trackEvent.put("k2", publishMessage.getTag());
                }
                trackEvent.commit();
                pipeline.send(packet);
            }
        }

        /**
         * Matches a response to its publish through traceGuidMap, filled by handleAck, then
         * settles the future with status 3 and removes both map entries; unknown guids or missing
         * futures are only logged.
         */
        private void handleResponse(Packet packet) {
            if (packet.getBody() instanceof Response) {
                Response resp = (Response) packet.getBody();
                String guid = resp.getGuid();
                String traceId = traceGuidMap.get(guid);

                if (traceId != null) {
                    Logger.info(TAG, "receive response message, traceId: %s -> %s, guid: %s, resp: [%d] %s"
                            , resp.getTraceId()
                            , traceId
                            , guid
                            , resp.getCode()
                            , resp.getMessage()
                    );

                    PacketFuture future;
                    synchronized (lock) {
                        future = pendingFutures.get(traceId);
                    }
                    if (future != null) {
                        long costTime = System.currentTimeMillis() - future.getSendTime();
                        Tracker.TrackEvent trackEvent
                                = Tracker.getInstance().newEvent()
                                .action("resp")
                                .put("trace_id", traceId)
                                .put("guid", guid)
                                .put("cost_time", costTime)
                                .put("code", resp.getCode())
                                .put("message", resp.getMessage())
                                .put("k1", resp.getTraceId())
                                ;
                        PublishMessage publishMessage = future.getMessage();
                        if (publishMessage != null) {
                            trackEvent.put("type", publishMessage.getType());
                            trackEvent.put("k2", publishMessage.getTag());
                        }
                        trackEvent.commit();
                        future.setStatus(3);
                        future.setResponse(resp);
                        synchronized (lock) {
                            pendingFutures.remove(traceId);
                        }
                        traceGuidMap.remove(guid);
                        notifyFuture(future);
                    } else {
                        Logger.error(TAG, "try callback on publish resp, but cannot see the packet's future. traceId: %s", traceId);
                    }
                } else {
                    Logger.error(TAG, "receive response message, but cannot find the matching traceId. traceId: %s -> null, guid: %s, resp: [%d] %s"
                            , resp.getTraceId()
                            , guid
                            , resp.getCode()
                            , resp.getMessage()
                    );
                }

            } else {
                Logger.error(TAG, "is ResponseMessage missing? packet's traceId: %s", packet.getTraceId());
            }
        }

        /**
         * The ack packet's trace id is the publish's trace id. The future gets status 2 and is
         * removed unless it waits for a response and the ack code is 200; in that case the guid is
         * recorded so handleResponse can find it.
         */
        private void handleAck(Packet packet) {
            String traceId = packet.getTraceId();
            if (packet.getBody() instanceof Ack) {
                Ack ack = (Ack) packet.getBody();

                Logger.info(TAG, "receive ack message, traceId: %s -> %s, ack: { guid='%s', seqNo=%d, sendTime=%d, code=%d }"
                        , ack.getTraceId()
                        , traceId
                        , ack.getGuid()
                        , ack.getSeqNo()
                        , ack.getSendTime()
                        , ack.getCode());

                PacketFuture future;
                synchronized (lock) {
                    future = pendingFutures.get(traceId);
                }

                if (future != null) {

                    long costTime = System.currentTimeMillis() - future.getSendTime();
                    // Total number of sends so far: the original plus each resend.
                    int count = future.getResendCount() + 1;
                    Tracker.TrackEvent trackEvent
                            = Tracker.getInstance().newEvent()
                            .action("ack")
                            .put("trace_id", traceId)
                            .put("guid", ack.getGuid())
                            .put("cost_time", costTime)
                            .put("code", ack.getCode())
                            .put("count", count)
                            .put("k1", ack.getTraceId())
                            ;
                    PublishMessage publishMessage = future.getMessage();
                    if (publishMessage != null) {
                        trackEvent.put("type", publishMessage.getType());
                        trackEvent.put("k2", publishMessage.getTag());
                    }
                    trackEvent.commit();
                    future.setStatus(2);
                    future.setAck(ack);

                    if (!future.isWaitingResponse()) {
                        synchronized (lock) {
                            pendingFutures.remove(traceId);
                        }
                    } else if (ack.getCode() != 200) {
                        synchronized (lock) {
                            pendingFutures.remove(traceId);
                        }
                    } else {
                        traceGuidMap.put(ack.getGuid(), traceId);
                    }

                    notifyFuture(future);
                } else {
                    Logger.error(TAG, "try callback on publish ack, but cannot see the packet's future. traceId: %s", traceId);
                }
            } else {
                Logger.error(TAG, "is AckMessage missing? traceId: %s", traceId);
            }
        }

        /**
         * Tracks the push, checks its sequence, sends an ack when enabled, re-enters the working
         * state and hands the message to the message listener on the main thread.
         */
        private void handlePush(final PushMessage message) {

            Logger.info(TAG, "receive push message, traceId: %s, guid: %s, type: %s"
                    , message.getTraceId()
                    , message.getGuid()
                    , message.getType()
            );

            Tracker.getInstance().newEvent()
                    .action("push")
                    .put("trace_id", message.getTraceId())
                    .put("guid", message.getGuid())
                    .put("seq_no", message.getSeqNo())
                    .put("type", message.getType())
                    .commit()
            ;

            checkSeqNo(message);

            if (config.isPushAckEnabled()) {
                sendPushAck(message);
            }

            // recover to worker state, before dispatch event
            stateMachine.transitionTo(workingState);

            if (messageListener != null) {
                // dispatch on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-read inside the runnable because destroy may clear the listener
                        // before it runs.
                        if (messageListener != null) {
                            messageListener.onPacket(message);
                        }
                    }
                });
            }
        }

        /**
         * Only logs and tracks a sequence lower than the previous one, then stores the new one
         * anyway. For 5, 3, 4 only 3 is reported, since 4 is compared with 3; equal numbers are
         * not reported.
         */
        private void checkSeqNo(PushMessage message) {
            long seqNo = message.getSeqNo();

            if (seqNo < lastSeqNo) {
                Logger.error(TAG, "bad seq push found, lastSeqNo: %d, newSeqNo: %d, traceId: %s, guid: %s, type: %s"
                        , lastSeqNo
                        , seqNo
                        , message.getTraceId()
                        , message.getGuid()
                        , message.getType()
                );

                Tracker.getInstance().newEvent()
                        .action("push_bad_seq")
                        .put("trace_id", message.getTraceId())
                        .put("guid", message.getGuid())
                        .put("type", message.getType())
                        .put("seq_no", seqNo)
                        .put("k1", lastSeqNo)
                        .put("k2", lastPushGuid)
                        .commit()
                ;
            }

            lastSeqNo = seqNo;
            lastPushGuid = message.getGuid();
        }
    }

    /**
     * Fails every pending publish, sends a logout when a session was active, then moves to
     * disconnecting; connect requests are deferred meanwhile.
     */
    class LogoutingState extends ChannelState {
        LogoutingState(ChannelStatus status) {
            super(status);
        }

        @Override
        protected boolean processEvent(int eventType, Object eventData) {
            switch (eventType) {
                case EVENT_CONNECT:
                    stateMachine.deferEvent(eventType, eventData);
                    return false;
            }
            return super.processEvent(eventType, eventData);
        }

        /**
         * Queued push, ack and send events are dropped first, then every pending future gets
         * status 6 and is notified, and the map is cleared.
         */
        private void failPendingPackets() {
            // drop queued push, ack and send events
            stateMachine.removeEvent(EVENT_PUSH);
            stateMachine.removeEvent(EVENT_PUBLISH_ACK);
            stateMachine.removeEvent(EVENT_SEND);

            Collection<PacketFuture> futures;
            synchronized (lock) {
                futures = new ArrayList<>(pendingFutures.values());
            }

            for (PacketFuture future : futures) {
                future.setStatus(6);
                notifyFuture(future);
            }

            synchronized (lock) {
                pendingFutures.clear();
            }
        }

        @Override
        protected void enter() {
            // Read before super.enter, which sets status to LOGOUTING and would make isActive
            // false.
            boolean connected = isActive();
            super.enter();
            failPendingPackets();
            Logger.info(TAG, "service logouting");
            // An exception while sending is logged, so the move to disconnecting below still
            // happens.
            synchronized (this) {
                try {
                    if (connected) {
                        if (sessionId != null
                                && sessionId.length() > 0) {
                            // Logout goes out as a type 9 packet carrying the session id.
                            SessionMessage message = new SessionMessage(9, sessionId);
                            sendPacket(
                                    newPacket(
                                            9,
                                            message));
                            Tracker.getInstance().newEvent()
                                    .action("logout")
                                    .commit()
                            ;
                            Logger.info(TAG, "send service disconnect package");
                        } else {
                            Logger.info(TAG, "service not connected");
                        }
                    } else {
                        Logger.info(TAG, "service not connected");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }

            stateMachine.transitionTo(disconnectingState);
        }
    }

    /**
     * Terminates the connection on entry and waits for EVENT_ON_DISCONNECTED, then settles in
     * suspend when a suspend was requested, otherwise in init; connect requests are deferred
     * meanwhile.
     */
    class DisconnectingState extends ChannelState {
        DisconnectingState(ChannelStatus status) {
            super(status);
        }

        @Override
        protected boolean processEvent(int eventType, Object eventData) {
            switch (eventType) {
                case EVENT_ON_DISCONNECTED:
                    if (suspending) {
                        stateMachine.transitionTo(suspendState);
                    } else {
                        stateMachine.transitionTo(initState);
                    }
                    return true;
                case EVENT_RECONNECT:
                case EVENT_CONNECT:
                    stateMachine.deferEvent(eventType, eventData);
                    return false;
            }
            return super.processEvent(eventType, eventData);
        }

        @Override
        protected void enter() {
            super.enter();

            terminate(0, "disconnect");

            // Counters are zeroed so a later connect starts a new cycle and backoff from the
            // minimum delay.
            connectStartTime = 0L;
            connectTime = 0L;
            reconnectCount = 0;
        }

        @Override
        protected void exit() {
            super.exit();
            // The address parameter set while connecting is removed from tracking.
            Tracker.getInstance().removeCommonParam("address");
        }
    }

    /**
     * Resting state after a requested suspend; connect or reconnect defer the event and go back to
     * dispatching.
     */
    class SuspendState extends ChannelState {
        SuspendState(ChannelStatus status) {
            super(status);
        }

        @Override
        protected boolean processEvent(int eventType, Object eventData) {
            switch (eventType) {
                case EVENT_CONNECT:
                case EVENT_RECONNECT:
                    stateMachine.deferEvent(eventType, eventData);
                    stateMachine.transitionTo(dispatchingState);
                    return false;
            }
            return super.processEvent(eventType, eventData);
        }

        @Override
        protected void enter() {
            super.enter();
            // Cleared on arrival so a later reconnect is not aborted by doReconnect.
            suspending = false;
            resetReconnectState();
            Logger.error(TAG, "suspended");
        }
    }

    /**
     * Turns dispatcher results into state machine events, so they are handled on the machine
     * whatever thread the dispatcher calls from.
     */
    class ConnectorFetchCallback implements ConnectorDispatcher.ConnectorCallback {
        DispatchingState dispatchingState;

        ConnectorFetchCallback(DispatchingState dispatchingState) {
            this.dispatchingState = dispatchingState;
        }

        @Override
        public void onSuccess(List<Connector> connectors) {
            stateMachine.postEvent(EVENT_ON_FETCH_CONNECTORS, connectors);
        }

        @Override
        public void onFailure(int code, String message) {
            Logger.error(TAG, "fetch connectors fail: [%d] %s", code, message);

            Tracker.getInstance().newEvent()
                    .action("dispatch_fail")
                    .put("count", reconnectCount)
                    .put("code", code)
                    .put("message", message)
                    .commit()
            ;
            // A dispatcher failure takes the same path as a fetch timeout, on the state machine.
            stateMachine.postEvent(EVENT_FETCH_CONNECTOR_FAIL, null);
        }
    }

    /**
     * Receives notices of packets sent (outer handleResponse and non-quiet sends) and received
     * (notifyPush), and connection exceptions from onException.
     */
    public interface ChannelListener {

        void onPacketSent(String sessionId, String traceId, int type, String namespace, byte[] data, String info);

        void onPacketReceived(String sessionId, String traceId, int type, String namespace, byte[] data, String info);

        void onException(ChannelException exception);
    }

    @Override
    public void onWifiConnected(Context context) {
        // Wi-Fi and mobile connects take the same path through onReady, naming only the network
        // type in the log.
        onReady("wifi");
    }

    @Override
    public void onMobileConnected(Context context) {
        onReady("mobile");
    }

    @Override
    public void onNetworkLost(Context context) {
    }

    /**
     * Ignored while suspended or disconnecting. A queued backoff reconnect fires at once when the
     * network returns; otherwise EVENT_CONNECT is sent.
     */
    private void onReady(String addon) {
        if (status == ChannelStatus.SUSPEND
                || status == ChannelStatus.DISCONNECTING) {
            return;
        }
        Logger.debug(TAG, "Network type changed: %s, try connect.", addon);
        if (stateMachine.hasEvent(EVENT_RECONNECT)) {
            reconnectImmediately();
        } else {
            stateMachine.sendEvent(EVENT_CONNECT);
        }
    }

    /**
     * Alive if anything arrived since the last heartbeat was sent, or the idle time is within the
     * idle timeout. Example: heartbeat at 100000, last receive 95000, timeout 60000: at 130000
     * idle is 35000, alive; at 160000 it is 65000, lost.
     */
    final boolean isHeartbeatAlive() {
        long now = System.currentTimeMillis();
        return lastHeartbeatTime <= lastReceiveTime
                || now - lastReceiveTime <= config.getIdleTimeout();
    }

    /**
     * Sends a type 7 packet through the outer sendPacket; without a session id it reports 598 and
     * sends nothing.
     */
    final void sendHeartbeat() {
        if (sessionId == null) {
            Logger.error(TAG, "connection heartbeat to %s fail, sessionId is null", pipeline.getAddress());
            notifyError(598, String.format("connection heartbeat to %s fail, sessionId is null", pipeline.getAddress()), null);
            return;
        }
        lastHeartbeatTime = System.currentTimeMillis();
        Logger.info(TAG, "connection heartbeat to %s", pipeline.getAddress());
        sendPacket(newPacket(7, new SessionMessage(7, sessionId)));
    }
}
