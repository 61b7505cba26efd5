package cn.gardero.im.channel.engine;

/**
 * The server's receipt of a publish (packet type 4, same trace id as the publish): the guid it
 * gave the command, its sequence number, the time it was taken and a code (200 = accepted).
 */
public class Ack {
    private final String traceId;
    private final String guid;
    private final long seqNo;
    private final long sendTime;
    private final int code;

    public Ack(String traceId, String guid, long seqNo, long sendTime, int code) {
        this.traceId = traceId;
        this.guid = guid;
        this.seqNo = seqNo;
        this.sendTime = sendTime;
        this.code = code;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getGuid() {
        return guid;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Ack{guid=" + guid + ", seqNo=" + seqNo + ", code=" + code + "}";
    }
}
