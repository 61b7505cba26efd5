package cn.gardero.im.channel.engine;

/**
 * A downstream command (packet type 5), numbered by the server's per-session sequence.
 */
public class PushMessage extends Packet2 {
    private final long seqNo;

    public PushMessage(String traceId, String guid, String type, byte[] data, long seqNo) {
        super(traceId, guid, type, data);
        this.seqNo = seqNo;
    }

    public long getSeqNo() {
        return seqNo;
    }
}
