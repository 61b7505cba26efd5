package cn.gardero.im.channel.pipeline.support;

/**
 * Body of the server's heartbeat reply (packet type 8).
 */
public class HeartbeatAck {
    private final long serverTime;

    public HeartbeatAck(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    @Override
    public String toString() {
        return "HeartbeatAck{serverTime=" + serverTime + "}";
    }
}
