// The local IM server: a stand-in for the IM service the app's IM core (cn.gardero.im) talks to. On 127.0.0.1 at
// ports the system picks: HTTP cs/app/* calls (JSON body in, {"code", "message", "data"} out) and the long connection
// in the channel's own wire format (cn.gardero.im.channel.engine.PacketCodec): login with a token, ping, publish/ack/
// response (sending a message), push/push ack, logout. State is kept in memory (ImStore). exportHosts() sets the system properties that
// res/xml/im_host_config names, which points the app at this server.
package stubs.imserver;

import cn.gardero.im.channel.engine.Ack;
import cn.gardero.im.channel.engine.Packet;
import cn.gardero.im.channel.engine.PacketCodec;
import cn.gardero.im.channel.engine.PublishMessage;
import cn.gardero.im.channel.engine.PushMessage;
import cn.gardero.im.channel.engine.Response;
import cn.gardero.im.channel.engine.VerifyKey;
import cn.gardero.im.channel.pipeline.support.HeartbeatAck;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImServer implements Closeable {
    /** The system properties res/xml/im_host_config reads the hosts from. */
    public static final String API_PROPERTY = "im.host.api";
    public static final String CHANNEL_PROPERTY = "im.host.channel";

    /** token -> appUid, shared by every server of the JVM so the gateway's im.createToken can issue tokens. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private final ImStore store = new ImStore();
    private final HttpServer http;
    private final ServerSocket channel;
    private final Map<String, List<Session>> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger refusedLogins = new AtomicInteger();
    private volatile boolean closed;

    private ImServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/cs/app/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> daemon(runnable, "im-http")));
        channel = new ServerSocket(0, 50, loopback);
        store.setPusher(this::push);
    }

    public static ImServer start() throws IOException {
        ImServer server = new ImServer();
        server.http.start();
        daemon(server::accept, "im-channel").start();
        return server;
    }

    /** A token the server accepts as appUid's (the app gets it through im.createToken). */
    public static String issueToken(String appUid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, appUid);
        return token;
    }

    public String getApiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String getChannelAddress() {
        return "127.0.0.1:" + channel.getLocalPort();
    }

    /** Points res/xml/im_host_config (and so the app) at this server. */
    public void exportHosts() {
        System.setProperty(API_PROPERTY, getApiUrl());
        System.setProperty(CHANNEL_PROPERTY, getChannelAddress());
    }

    /** Logins refused for a bad token so far. */
    public int getRefusedLogins() {
        return refusedLogins.get();
    }

    /** Number of logged-in connections of the user. */
    public int getSessionCount(String appUid) {
        List<Session> own = sessions.get(appUid);
        return own != null ? own.size() : 0;
    }

    /**
     * Answers cs/app/<api> for appUid in-process, as over HTTP: the gateway hands the group changes it makes (join,
     * removal, mute, admins, announcements) here, so both servers keep the same groups.
     */
    public Object call(String api, String appUid, Map<String, Object> params) {
        return store.call(api, appUid, (JSONObject) JSON.toJSON(params));
    }

    /**
     * Sends user appUid a notification (chatType 3) from system account from: dataType names its kind (e.g.
     * "custom_system_FriendAudit"), data is its JSON. The gateway sends these for friend requests.
     */
    public void notify(String from, String appUid, String dataType, String data) {
        JSONObject message = new JSONObject();
        message.put("chatType", ImStore.NOTIFICATION);
        message.put("targetId", appUid);
        message.put("traceId", UUID.randomUUID().toString());
        message.put("dataType", dataType);
        message.put("data", data);
        store.sendMessage(from, message, null);
    }

    /** Stops accepting the user's tokens (they expired) and drops the user's connections. */
    public void expireTokens(String appUid) {
        TOKENS.values().removeIf(appUid::equals);
        disconnect(appUid);
    }

    /** Drops the user's connections, as a network loss would. */
    public void disconnect(String appUid) {
        List<Session> own = sessions.get(appUid);
        if (own != null) {
            for (Session session : own) {
                session.close();
            }
        }
    }

    @Override
    public void close() {
        closed = true;
        http.stop(0);
        try {
            channel.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (List<Session> own : sessions.values()) {
            for (Session session : own) {
                session.close();
            }
        }
    }

    // ---------- HTTP ----------

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            String api = exchange.getRequestURI().getPath().substring("/cs/app/".length());
            String body = read(exchange.getRequestBody());
            JSONObject params = body.isEmpty() ? query(exchange.getRequestURI().getRawQuery()) : JSON.parseObject(body);
            String appUid = TOKENS.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-token")));
            String claimed = exchange.getRequestHeaders().getFirst("x-user-id");
            if (!api.startsWith("log.") && (appUid == null || claimed != null && !claimed.equals(appUid))) {
                throw new ApiError(401, "bad token");
            }
            reply.put("data", "file.upload".equals(api) ? upload(params) : store.call(api, appUid, params));
            reply.put("code", 200);
            reply.put("message", "ok");
        } catch (ApiError e) {
            reply.put("code", e.code);
            reply.put("message", e.getMessage());
        } catch (RuntimeException | IOException e) {
            reply.put("code", 500);
            reply.put("message", String.valueOf(e));
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * cs/app/file.upload {name, dir, content (base64)}: the file goes to the object storage the app's uploads use (the
     * file server behind the OSS stand-in's "oss.upload.url"), which serves it back at the answered {url}.
     */
    private static JSONObject upload(JSONObject params) throws IOException {
        String base = System.getProperty("oss.upload.url");
        if (base == null) {
            throw new ApiError(500, "no object storage (oss.upload.url)");
        }
        String dir = params.getString("dir") != null ? params.getString("dir") : "chat";
        String url = base + "/im/" + dir + "/" + UUID.randomUUID().toString().replace("-", "") + "/"
                + URLEncoder.encode(params.getString("name"), "UTF-8").replace("+", "%20");
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(Base64.getDecoder().decode(params.getString("content")));
        }
        if (put.getResponseCode() / 100 != 2) {
            throw new ApiError(502, "object storage answered " + put.getResponseCode());
        }
        JSONObject answer = new JSONObject();
        answer.put("url", url);
        return answer;
    }

    // ---------- long connection ----------

    private void accept() {
        while (!closed) {
            try {
                Session session = new Session(channel.accept());
                daemon(session, "im-session").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private boolean push(String appUid, String dataType, JSONObject data, Object exceptSession) {
        List<Session> own = sessions.get(appUid);
        boolean sent = false;
        for (Session session : own != null ? own : Collections.<Session>emptyList()) {
            sent |= session != exceptSession && session.push(dataType, data);
        }
        return sent;
    }

    /** One client connection: it must log in first; every packet after that carries on its session. */
    private final class Session implements Runnable {
        private final Socket socket;
        private final Map<String, Object[]> unacked = new ConcurrentHashMap<>();
        private DataOutputStream out;
        private String appUid;
        private String sessionId;
        private long seqNo;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                byte[] frame;
                while ((frame = PacketCodec.readFrame(in)) != null && handle(PacketCodec.decode(frame))) {
                    // next packet
                }
            } catch (IOException ignored) {
                // the connection ended
            } finally {
                close();
            }
        }

        /** @return false to end the connection */
        private boolean handle(Packet packet) throws IOException {
            if (packet.getType() == 1) {
                String key = packet.getBody() instanceof VerifyKey ? ((VerifyKey) packet.getBody()).getKey() : null;
                appUid = key != null ? TOKENS.get(key) : null;
                if (appUid == null) {
                    refusedLogins.incrementAndGet();
                    send(packet.getTraceId(), 2, null);
                    return true; // the client reads the refusal and closes
                }
                sessionId = UUID.randomUUID().toString();
                sessions.computeIfAbsent(appUid, uid -> new CopyOnWriteArrayList<>()).add(this);
                send(packet.getTraceId(), 2, sessionId);
                return true;
            }
            if (appUid == null || !sessionId.equals(packet.getSessionId())) {
                return false;
            }
            switch (packet.getType()) {
                case 3:
                    publish(packet.getTraceId(), (PublishMessage) packet.getBody());
                    return true;
                case 6:
                    unacked.remove(String.valueOf(packet.getAckTraceId()));
                    return true;
                case 7:
                    send(packet.getTraceId(), 8, new HeartbeatAck(System.currentTimeMillis()));
                    return true;
                default:
                    return packet.getType() != 9;
            }
        }

        /**
         * Runs the publish ("CMD" {"dataType": "msg_send", "data": message}), then acks it (guid =
         * the new messageId, with its seqNo and sendTime; any code but 200 refuses it) and answers.
         */
        private void publish(String traceId, PublishMessage message) throws IOException {
            String guid = UUID.randomUUID().toString().replace("-", "");
            long seq = 0;
            long time = System.currentTimeMillis();
            int code = 200;
            String result = "ok";
            try {
                JSONObject envelope = JSON.parseObject(new String(message.getData(), StandardCharsets.UTF_8));
                if (!"CMD".equals(message.getType()) || !"msg_send".equals(envelope.getString("dataType"))) {
                    throw new ApiError(404, "unknown command " + message.getType() + "/" + envelope.getString("dataType"));
                }
                JSONObject stored = store.sendMessage(appUid, JSON.parseObject(envelope.getString("data")), this);
                guid = stored.getString("messageId");
                seq = stored.getLongValue("seqNo");
                time = stored.getLongValue("sendTime");
            } catch (ApiError e) {
                code = e.code;
                result = e.getMessage();
            } catch (RuntimeException e) {
                code = 400;
                result = String.valueOf(e);
            }
            String serverTrace = UUID.randomUUID().toString();
            send(traceId, 4, new Ack(serverTrace, guid, seq, time, code));
            send(traceId, 10, new Response(serverTrace, guid, code, result));
        }

        boolean push(String dataType, JSONObject data) {
            JSONObject envelope = new JSONObject();
            envelope.put("dataType", dataType);
            envelope.put("data", data.toJSONString());
            String traceId = UUID.randomUUID().toString().replace("-", "");
            unacked.put(traceId, new Object[]{dataType, data});
            try {
                send(traceId, 5, new PushMessage(traceId, UUID.randomUUID().toString(), "CMD",
                        envelope.toJSONString().getBytes(StandardCharsets.UTF_8), ++seqNo));
                return true;
            } catch (IOException e) {
                unacked.remove(traceId);
                return false;
            }
        }

        private void send(String traceId, int type, Object body) throws IOException {
            Packet packet = new Packet(traceId, 1, type);
            packet.setSessionId(sessionId);
            packet.setBody(body);
            PacketCodec.writeFrame(out, PacketCodec.encode(packet));
        }

        /** Ends the connection; pushes it never acked are kept for the offline lists. */
        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            if (appUid != null && sessions.containsKey(appUid) && sessions.get(appUid).remove(this)) {
                for (Object[] push : unacked.values()) {
                    store.undelivered(appUid, (String) push[0], (JSONObject) push[1]);
                }
                unacked.clear();
            }
        }
    }

    /** The parameters of a GET call, k=v&... (values as text). */
    private static JSONObject query(String query) throws IOException {
        JSONObject params = new JSONObject();
        for (String pair : query != null ? query.split("&") : new String[0]) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
