package cn.gardero.im.channel.engine;

/**
 * A command carried by the channel: its trace id, the server's guid, the command name (the type
 * that command handlers are registered under) and the payload bytes.
 */
public class Packet2 {
    private final String traceId;
    private final String guid;
    private final String type;
    private final byte[] data;

    public Packet2(String traceId, String guid, String type, byte[] data) {
        this.traceId = traceId;
        this.guid = guid;
        this.type = type;
        this.data = data;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getGuid() {
        return guid;
    }

    public String getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", traceId=" + traceId + ", guid=" + guid
                + ", length=" + (data != null ? data.length : 0) + "}";
    }
}
