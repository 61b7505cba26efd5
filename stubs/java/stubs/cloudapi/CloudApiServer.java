// Stand-in for the cloud-game SDK's server (com.renlaro.network.ApiClient posts to the URL in the system property
// cloudgame.api.url): a JDK HttpServer on 127.0.0.1 at a port the system picks. /client/1/resource.getLockRes locks a
// streaming resource for a scheduled session {gameId, token, scheduleId} and answers where to stream from (this host;
// no stream is served: the native streaming is a device-side renderer); resource.releaseRes frees it; event.report is
// kept. Answers are {"code": 0, "msg", "data"}; an unknown session or resource is code 404.
package stubs.cloudapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CloudApiServer {
    public static final String URL_PROPERTY = "cloudgame.api.url";

    private final HttpServer server;
    /** Locked resources: scId -> scheduleId. */
    private final Map<String, Long> locked = new ConcurrentHashMap<>();
    /** Every call received: path and body. */
    private final List<String> received = new CopyOnWriteArrayList<>();

    private CloudApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/client/1/", this::serve);
    }

    /** Starts the server and points the SDK's setting at it. */
    public static CloudApiServer start() throws IOException {
        CloudApiServer cloud = new CloudApiServer();
        cloud.server.start();
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + cloud.server.getAddress().getPort());
        return cloud;
    }

    public List<String> received() {
        return received;
    }

    /** The scheduled sessions holding a resource. */
    public java.util.Collection<Long> lockedSessions() {
        return locked.values();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring("/client/1/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(api + " " + body);
        JsonObject request = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        JsonObject data = new JsonObject();
        int code = 0;
        if (api.equals("resource.getLockRes")) {
            long scheduleId = request.has("scheduleId") ? request.get("scheduleId").getAsLong() : 0;
            if (scheduleId <= 0 || !request.has("token") || request.get("token").getAsString().isEmpty()) {
                code = 404;
            } else {
                String scId = UUID.randomUUID().toString();
                locked.put(scId, scheduleId);
                data.addProperty("ip", "127.0.0.1");
                data.addProperty("port", server.getAddress().getPort());
                data.addProperty("scId", scId);
                data.addProperty("aesKey", UUID.randomUUID().toString().replace("-", ""));
            }
        } else if (api.equals("resource.releaseRes")) {
            code = locked.remove(request.has("scId") ? request.get("scId").getAsString() : "") != null ? 0 : 404;
        } else if (!api.equals("event.report")) {
            code = 404;
        }
        answer.addProperty("code", code);
        answer.addProperty("msg", code == 0 ? "ok" : "not found");
        answer.add("data", data);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
