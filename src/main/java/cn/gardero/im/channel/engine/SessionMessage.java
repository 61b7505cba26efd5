package cn.gardero.im.channel.engine;

/**
 * Body of the session packets: push ack (6), heartbeat (7) and logout (9).
 */
public class SessionMessage {
    private final int type;
    private final String sessionId;

    public SessionMessage(int type, String sessionId) {
        this.type = type;
        this.sessionId = sessionId;
    }

    public int getType() {
        return type;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "SessionMessage{type=" + type + ", sessionId=" + sessionId + "}";
    }
}
