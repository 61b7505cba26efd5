package cn.gardero.im.channel.engine;

import cn.gardero.im.channel.pipeline.PipelineHandler;
import cn.gardero.im.channel.pipeline.support.HeartbeatAck;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The channel's wire format, used by the app and by the IM server alike.
 * <p>
 * A frame is a 4-byte big-endian length N, then N bytes: one flags byte (bit 0: the rest is
 * gzip-compressed; bits 4-7: encryption type, only 0 = none is spoken) and a UTF-8 JSON object
 * {"v", "type", "traceId", "sessionId", "ackTraceId", "body"}. The body by packet type:
 * 1 {"key"}, 2 the session id string (null = login refused), 3 {"type", "tag", "data"},
 * 4 {"traceId", "guid", "seqNo", "sendTime", "code"}, 5 {"type", "guid", "seqNo", "data"},
 * 6, 7, 9 {"sessionId"}, 8 {"serverTime"}, 10 {"traceId", "guid", "code", "message"};
 * "data" is the payload in base64. JSON over 1 KB is compressed.
 */
public final class PacketCodec {
    private static final int FLAG_COMPRESSED = 1;
    private static final int COMPRESS_THRESHOLD = 1024;
    private static final int MAX_FRAME = 4 * 1024 * 1024;

    public static final PipelineHandler ENCODER = new PipelineHandler() {
        @Override
        public String getName() {
            return "encoder";
        }

        @Override
        public Object handle(Object payload) throws IOException {
            return encode((Packet) payload);
        }
    };

    public static final PipelineHandler DECODER = new PipelineHandler() {
        @Override
        public String getName() {
            return "decoder";
        }

        @Override
        public Object handle(Object payload) throws IOException {
            return decode((byte[]) payload);
        }
    };

    private PacketCodec() {
    }

    /**
     * @return the frame content (flags byte and JSON), without the length prefix
     */
    public static byte[] encode(Packet packet) throws IOException {
        JSONObject json = new JSONObject();
        json.put("v", packet.getVersion());
        json.put("type", packet.getType());
        json.put("traceId", packet.getTraceId());
        json.put("sessionId", packet.getSessionId());
        json.put("ackTraceId", packet.getAckTraceId());
        json.put("body", encodeBody(packet.getType(), packet.getBody()));
        byte[] text = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        boolean compress = text.length > COMPRESS_THRESHOLD;
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length + 1);
        out.write(compress ? FLAG_COMPRESSED : 0);
        if (compress) {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text);
            gzip.close();
        } else {
            out.write(text);
        }
        byte[] frame = out.toByteArray();
        packet.setLength(frame.length + 4);
        packet.setCompressed(compress);
        return frame;
    }

    public static Packet decode(byte[] frame) throws IOException {
        if (frame.length == 0) {
            throw new IOException("empty frame");
        }
        int flags = frame[0] & 0xff;
        if ((flags >> 4) != 0) {
            throw new IOException("unsupported encryption type " + (flags >> 4));
        }
        InputStream in = new ByteArrayInputStream(frame, 1, frame.length - 1);
        if ((flags & FLAG_COMPRESSED) != 0) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream(frame.length * 2);
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
            if (text.size() > MAX_FRAME) {
                throw new IOException("frame content too large");
            }
        }
        JSONObject json = JSON.parseObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
        Packet packet = new Packet(json.getString("traceId"), json.getIntValue("v"), json.getIntValue("type"));
        packet.setSessionId(json.getString("sessionId"));
        packet.setAckTraceId(json.getString("ackTraceId"));
        packet.setBody(decodeBody(packet, json.get("body")));
        packet.setLength(frame.length + 4);
        packet.setCompressed((flags & FLAG_COMPRESSED) != 0);
        packet.setEncryptType(flags >> 4);
        return packet;
    }

    private static Object encodeBody(int type, Object body) {
        if (body == null || body instanceof String) {
            return body;
        }
        JSONObject json = new JSONObject();
        if (body instanceof VerifyKey) {
            json.put("key", ((VerifyKey) body).getKey());
        } else if (body instanceof Packet2) {
            Packet2 command = (Packet2) body;
            json.put("type", command.getType());
            json.put("guid", command.getGuid());
            json.put("data", command.getData());
            if (body instanceof PublishMessage) {
                json.put("tag", ((PublishMessage) body).getTag());
            } else if (body instanceof PushMessage) {
                json.put("seqNo", ((PushMessage) body).getSeqNo());
            }
        } else if (body instanceof Ack) {
            Ack ack = (Ack) body;
            json.put("traceId", ack.getTraceId());
            json.put("guid", ack.getGuid());
            json.put("seqNo", ack.getSeqNo());
            json.put("sendTime", ack.getSendTime());
            json.put("code", ack.getCode());
        } else if (body instanceof Response) {
            Response response = (Response) body;
            json.put("traceId", response.getTraceId());
            json.put("guid", response.getGuid());
            json.put("code", response.getCode());
            json.put("message", response.getMessage());
        } else if (body instanceof SessionMessage) {
            json.put("sessionId", ((SessionMessage) body).getSessionId());
        } else if (body instanceof HeartbeatAck) {
            json.put("serverTime", ((HeartbeatAck) body).getServerTime());
        } else {
            throw new IllegalArgumentException("no wire form for " + body.getClass().getName() + " in type " + type);
        }
        return json;
    }

    private static Object decodeBody(Packet packet, Object body) throws IOException {
        if (!(body instanceof JSONObject)) {
            return body != null ? body.toString() : null;
        }
        JSONObject json = (JSONObject) body;
        switch (packet.getType()) {
            case 1:
                return new VerifyKey(json.getString("key"));
            case 3:
                return new PublishMessage(packet.getTraceId(), json.getString("type"), json.getBytes("data"), json.getString("tag"));
            case 4:
                return new Ack(json.getString("traceId"), json.getString("guid"), json.getLongValue("seqNo"),
                        json.getLongValue("sendTime"), json.getIntValue("code"));
            case 5:
                return new PushMessage(packet.getTraceId(), json.getString("guid"), json.getString("type"),
                        json.getBytes("data"), json.getLongValue("seqNo"));
            case 6:
            case 7:
            case 9:
                return new SessionMessage(packet.getType(), json.getString("sessionId"));
            case 8:
                return new HeartbeatAck(json.getLongValue("serverTime"));
            case 10:
                return new Response(json.getString("traceId"), json.getString("guid"), json.getIntValue("code"),
                        json.getString("message"));
            default:
                throw new IOException("unknown packet type " + packet.getType());
        }
    }

    /**
     * Reads one frame's content (blocking); null at the end of the stream.
     */
    public static byte[] readFrame(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (java.io.EOFException end) {
            return null;
        }
        if (length <= 0 || length > MAX_FRAME) {
            throw new IOException("bad frame length " + length);
        }
        byte[] frame = new byte[length];
        in.readFully(frame);
        return frame;
    }

    public static void writeFrame(DataOutputStream out, byte[] frame) throws IOException {
        synchronized (out) {
            out.writeInt(frame.length);
            out.write(frame);
            out.flush();
        }
    }
}
