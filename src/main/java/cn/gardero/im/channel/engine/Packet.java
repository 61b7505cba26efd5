package cn.gardero.im.channel.engine;

/**
 * One frame of the long connection (see PacketCodec for the wire format). Types: 1 login
 * (VerifyKey), 2 login reply (session id, null when refused), 3 publish (PublishMessage), 4 ack
 * (Ack), 5 push (PushMessage), 6 push ack, 7 heartbeat, 9 logout (SessionMessage), 8 heartbeat
 * reply (HeartbeatAck), 10 response (Response).
 */
public class Packet {
    private final String traceId;
    private final int version;
    private final int type;
    private String sessionId;
    private String ackTraceId;
    private Object body;
    private int length;
    private boolean compressed;
    private int encryptType;

    public Packet(String traceId, int version, int type) {
        this.traceId = traceId;
        this.version = version;
        this.type = type;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The trace id of the packet this one answers (a push ack names its push).
     */
    public String getAckTraceId() {
        return ackTraceId;
    }

    public void setAckTraceId(String ackTraceId) {
        this.ackTraceId = ackTraceId;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    /**
     * Size of the frame on the wire, in bytes, once encoded or decoded.
     */
    public int getLength() {
        return length;
    }

    void setLength(int length) {
        this.length = length;
    }

    public boolean isCompressed() {
        return compressed;
    }

    void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public int getEncryptType() {
        return encryptType;
    }

    void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    @Override
    public String toString() {
        return "Packet{type=" + type + ", traceId=" + traceId + ", body=" + body + "}";
    }
}
