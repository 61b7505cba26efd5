package cn.gardero.im.channel.engine;

/**
 * An upstream command (packet type 3). The server answers it with an Ack, then a Response.
 */
public class PublishMessage extends Packet2 {
    private final String tag;

    public PublishMessage(String traceId, String type, byte[] data, String tag) {
        super(traceId, null, type, data);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
