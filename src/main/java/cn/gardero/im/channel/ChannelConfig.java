/*
 * Holds the channel's settings: reconnect backoff, heartbeat, resend and timeout values, the codec
 * steps and the collaborators the service is given. Values are set only through the nested
 * builder, whose range checks drop out-of-range numbers without error, so the default or an
 * earlier value stays. build() then derives the server connector from an address and a port when
 * both are given, and resets the reconnect delays to their defaults if the minimum exceeds the
 * maximum. Callers read the finished object through getters; the config itself has no setters.
 */
package cn.gardero.im.channel;

import android.content.Context;

import cn.gardero.im.channel.connection.Connection;
import cn.gardero.im.channel.connection.ConnectionFactory;
import cn.gardero.im.channel.dispatch.ConnectorDispatcher;
import cn.gardero.im.channel.engine.PacketCodec;
import cn.gardero.im.channel.pipeline.PipelineHandler;
import cn.gardero.im.channel.support.DispatchStrategy;

import java.util.Collections;
import java.util.List;

public class ChannelConfig {

    // 拉取 Connector 地址的超时时间
    public static final long FETCH_CONNECTOR_TIMEOUT = 30000L;
    // 重连延迟时间增长因子的底数
    public static final float RECONNECT_DELAY_FACTOR_BASE = 2.0F;
    // 最小重连延迟时间
    public static final long MIN_RECONNECT_DELAY = 3000L;
    // 最大重连延迟时间
    public static final long MAX_RECONNECT_DELAY = 48000L;

    /**
     * Default for the tickTimeout field; nothing else shown here reads it.
     */
    public static final long DEFAULT_RECONNECT_TIMEOUT = 30000L;
    /**
     * Default for the idleTimeout field, 60000 ms.
     */
    public static final long DEFAULT_IDLE_TIMEOUT = 60000L;
    // 表示无限次数
    public static final int NO_LIMIT = -1;

    // 超时时间允许的最大值
    public static final long DEFAULT_STORE_TIMEOUT = 600000L;
    /**
     * Default heartbeat period in ms; the builder also accepts 0, which turns the heartbeat off.
     */
    public static final long DEFAULT_PING_INTERVAL = 5000L;

    // 默认最大重连次数（不限）
    public static final int NO_RECONNECT_LIMIT = -1;
    // 最大重发次数（默认 2 次）
    public static final int DEFAULT_RESEND_COUNT = 2;

    /**
     * Default timeout for one send attempt; with the default of 2 resends, a command may take up
     * to 3 × 10000 = 30000 ms in total.
     */
    public static final long DEFAULT_SEND_TIMEOUT = 10000L;

    /**
     * These four flags start false and change only through the builder, unlike isLoginRequired,
     * which starts true.
     */
    private boolean isDebugEnabled = false;
    private boolean isPersistent = false;
    private boolean isAutoReconnect = false;
    private boolean isSecure = false;

    /**
     * 最大重连次数
     */
    private int maxReconnectCount = NO_RECONNECT_LIMIT;
    /**
     * 重试的增长因子基数（满足 1 <= x < 10）
     */
    private float reconnectDelayFactorBase = RECONNECT_DELAY_FACTOR_BASE;
    private long minReconnectDelay = MIN_RECONNECT_DELAY;
    private long maxReconnectDelay = MAX_RECONNECT_DELAY;

    private long pingInterval = DEFAULT_PING_INTERVAL;
    private int maxResendCount = DEFAULT_RESEND_COUNT;

    /**
     * 发送消息/命令(一次)的超时时间
     */
    private long sendTimeout = DEFAULT_SEND_TIMEOUT;
    /**
     * Starts at FETCH_CONNECTOR_TIMEOUT (30000 ms) unless setConnectTimeout gives another value in
     * range.
     */
    private long connectTimeout = FETCH_CONNECTOR_TIMEOUT;
    /**
     * Starts at DEFAULT_RECONNECT_TIMEOUT (30000 ms).
     */
    private long tickTimeout = DEFAULT_RECONNECT_TIMEOUT;

    private long idleTimeout = DEFAULT_IDLE_TIMEOUT;

    /**
     * The channel logs in with the connector's key before it works.
     */
    private boolean isLoginRequired = true;

    /**
     * The wire format of PacketCodec, one step each way.
     */
    private final List<PipelineHandler> upstreamHandlers = Collections.singletonList(PacketCodec.ENCODER);
    /**
     * Singleton lists cannot be changed: adding a handler throws UnsupportedOperationException, so
     * each direction has exactly one codec step.
     */
    private final List<PipelineHandler> downstreamHandlers = Collections.singletonList(PacketCodec.DECODER);

    /**
     * Replaced in build() by a Connector named "default" when an address and a positive port are
     * given, even if setServerConfig was called before.
     */
    private Connector serverConfig;
    private Connection channelFactory;
    private ConnectionFactory connectionFactory;
    private ConnectorDispatcher messageCodec;
    private DispatchStrategy dispatchStrategy;
    private Context context;

    /**
     * Each call gives a builder with its own new config instance.
     */
    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public boolean isDebugEnabled() {
        return isDebugEnabled;
    }

    public boolean isPersistent() {
        return isPersistent;
    }

    public boolean isAutoReconnect() {
        return isAutoReconnect;
    }

    public boolean isSecure() {
        return isSecure;
    }

    public boolean isLoginRequired() {
        return isLoginRequired;
    }

    /**
     * Pushes are acked with the session id, which only login gives.
     */
    public boolean isPushAckEnabled() {
        return isLoginRequired;
    }

    /**
     * A ping interval of 0 turns the heartbeat off.
     */
    public boolean isHeartbeatEnabled() {
        return pingInterval > 0;
    }

    public List<PipelineHandler> getUpstreamHandlers() {
        return upstreamHandlers;
    }

    public List<PipelineHandler> getDownstreamHandlers() {
        return downstreamHandlers;
    }

    public long getTickTimeout() {
        return tickTimeout;
    }

    public int getMaxReconnectCount() {
        return maxReconnectCount;
    }

    public long getMaxReconnectDelay() {
        return maxReconnectDelay;
    }

    public long getPingInterval() {
        return pingInterval;
    }

    public int getMaxResendCount() {
        return maxResendCount;
    }

    /**
     * @return 发送命令的总超时时间, Long.MAX_VALUE 为无限大
     */
    public long getTotalSendTimeout() {
        // A negative count (NO_LIMIT, -1) means resends never stop, so no finite total exists.
        // Example: sendTimeout 10000 and maxResendCount 2 give 10000 × 3 = 30000 ms; the builder
        // caps the values at 600000 ms and 99, so the product cannot overflow a long.
        if (maxResendCount >= 0) {
            return sendTimeout * (maxResendCount + 1);
        }
        return Long.MAX_VALUE;
    }

    public long getMinReconnectDelay() {
        return minReconnectDelay;
    }

    public float getReconnectDelayFactorBase() {
        return reconnectDelayFactorBase;
    }

    public long getSendTimeout() {
        return sendTimeout;
    }

    /**
     * Private, so instances come only from the builder.
     */
    private ChannelConfig() {
    }

    public DispatchStrategy getDispatchStrategy() {
        return dispatchStrategy;
    }

    public Connector getServerConfig() {
        return serverConfig;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getIdleTimeout() {
        return idleTimeout;
    }

    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public ConnectorDispatcher getMessageCodec() {
        return messageCodec;
    }

    public Connection getChannelFactory() {
        return channelFactory;
    }

    public Context getContext() {
        return context;
    }

    public static class ConfigBuilder {

        /**
         * Address, port and key stay on the builder rather than the config; only build() reads
         * them, to make the default Connector.
         */
        private String address;
        private int port;
        private String key;
        /**
         * build() returns this same instance, so setters called on the builder after build() also
         * change the config already returned.
         */
        private ChannelConfig config = new ChannelConfig();

        private ConfigBuilder() {
        }

        public ConfigBuilder setContext(Context context) {
            config.context = context;
            return this;
        }

        public ConfigBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public ConfigBuilder setPersistent(boolean isPersistent) {
            config.isPersistent = isPersistent;
            return this;
        }

        public ConfigBuilder setSecure(boolean isSecure) {
            config.isSecure = isSecure;
            return this;
        }

        public ConfigBuilder setPingInterval(long pingInterval) {
            // An out-of-range value is dropped and the earlier value stays; 0 is in range and
            // disables the heartbeat.
            if (isValidTimeout(pingInterval)) {
                config.pingInterval = pingInterval;
            }
            return this;
        }

        public ConfigBuilder setMinReconnectDelay(long minReconnectDelay) {
            // Checked against the maximum only in build(), so the two delays may be set in either
            // order.
            if (isValidTimeout(minReconnectDelay)) {
                config.minReconnectDelay = minReconnectDelay;
            }
            return this;
        }

        public ConfigBuilder setMaxReconnectDelay(long maxReconnectDelay) {
            if (isValidTimeout(maxReconnectDelay)) {
                config.maxReconnectDelay = maxReconnectDelay;
            }
            return this;
        }

        public ConfigBuilder setReconnectDelayFactorBase(float factorBase) {
            // NaN fails both comparisons and is ignored like any value outside [1, 10).
            if (1 <= factorBase && factorBase < 10) {
                config.reconnectDelayFactorBase = factorBase;
            }
            return this;
        }

        public ConfigBuilder setSendTimeout(long sendTimeout) {
            if (isValidTimeout(sendTimeout)) {
                config.sendTimeout = sendTimeout;
            }
            return this;
        }

        /**
         * 设置 0 毫秒 <= tickTimeout <= 10 分钟
         */
        public ConfigBuilder setTickTimeout(long tickTimeout) {
            if (isValidTimeout(tickTimeout)) {
                config.tickTimeout = tickTimeout;
            }
            return this;
        }

        public ConfigBuilder setIdleTimeout(long idleTimeout) {
            if (isValidTimeout(idleTimeout)) {
                config.idleTimeout = idleTimeout;
            }
            return this;
        }

        public ConfigBuilder setMaxResendCount(int count) {
            // Accepts -1 (no limit) through 99; other values leave the current count.
            if (isValidCount(count)) {
                config.maxResendCount = count;
            }
            return this;
        }

        public ConfigBuilder setChannelFactory(Connection channelFactory) {
            config.channelFactory = channelFactory;
            return this;
        }

        public ConfigBuilder setDebugEnabled(boolean isDebugEnabled) {
            config.isDebugEnabled = isDebugEnabled;
            return this;
        }

        public ConfigBuilder setMessageCodec(ConnectorDispatcher messageCodec) {
            config.messageCodec = messageCodec;
            return this;
        }

        public ConfigBuilder setAutoReconnect(boolean autoReconnect) {
            config.isAutoReconnect = autoReconnect;
            return this;
        }

        public ConfigBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        public ConfigBuilder setPort(int port) {
            this.port = port;
            return this;
        }

        public ConfigBuilder setConnectTimeout(long connectTimeout) {
            if (isValidTimeout(connectTimeout)) {
                config.connectTimeout = connectTimeout;
            }
            return this;
        }

        public ConfigBuilder setDispatchStrategy(DispatchStrategy dispatchStrategy) {
            config.dispatchStrategy = dispatchStrategy;
            return this;
        }

        public ConfigBuilder setConnectionFactory(ConnectionFactory connectionFactory) {
            config.connectionFactory = connectionFactory;
            return this;
        }

        /**
         * 设置最大重连次数
         */
        public ConfigBuilder setMaxReconnectCount(int count) {
            // Same range as the resend count: -1 means no limit, and anything below -1 or above 99
            // is ignored.
            if (isValidCount(count)) {
                config.maxReconnectCount = count;
            }
            return this;
        }

        public ConfigBuilder setServerConfig(Connector connector) {
            config.serverConfig = connector;
            return this;
        }

        public ChannelConfig build() {
            // A null address, or a port <= 0 such as the unset default 0, keeps whatever
            // setServerConfig supplied. Example: setAddress("host").setPort(443).setKey(k) yields
            // Connector("default", k, "host", 443).
            if (address != null && port > 0) {
                config.serverConfig = new Connector("default", key, address, port);
            }
            // Both delays reset together instead of one being clamped; for example min 50000 with
            // the default max 48000 becomes 3000 and 48000.
            if (config.minReconnectDelay > config.maxReconnectDelay) {
                config.minReconnectDelay = MIN_RECONNECT_DELAY;
                config.maxReconnectDelay = MAX_RECONNECT_DELAY;
            }
            return config;
        }

        // 验证尝试次数是否有效，-1 <= count < 100
        private boolean isValidCount(int count) {
            // Example: -1 and 99 pass, -2 and 100 are rejected.
            return NO_LIMIT <= count && count < 100;
        }

        // 验证超时时间是否有效，0 毫秒 <= timeout <= 10 分钟
        private boolean isValidTimeout(long timeout) {
            // 600000 ms is 10 minutes; negative values are rejected.
            return 0 <= timeout && timeout <= DEFAULT_STORE_TIMEOUT;
        }
    }

}
