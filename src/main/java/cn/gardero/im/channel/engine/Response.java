package cn.gardero.im.channel.engine;

/**
 * The server's result for an acked publish (packet type 10), matched to it by guid.
 */
public class Response {
    private final String traceId;
    private final String guid;
    private final int code;
    private final String message;

    public Response(String traceId, String guid, int code, String message) {
        this.traceId = traceId;
        this.guid = guid;
        this.code = code;
        this.message = message;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getGuid() {
        return guid;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Response{guid=" + guid + ", code=" + code + ", message=" + message + "}";
    }
}
