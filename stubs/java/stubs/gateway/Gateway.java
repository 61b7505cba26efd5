// The local request gateway: a stand-in for the MTOP server, which the mtopsdk stand-in calls at the URL in the system
// property mtop.gateway.url. A JDK HttpServer on 127.0.0.1 at a port the system picks. A call is GET or POST
// /gw/<api>/<version>/ with the fields data (JSON), needEcode, needSession, ... in the query or a form body; the
// reply is {"api", "v", "ret": ["CODE::message"], "data": {...}}. Each API has one Handler, registered in Apis; a call
// whose header NEED-ST is TRUE needs a service-ticket issued by openSession, unless its API is registered for guests
// (the app makes it before any login). Seeds are JSON files in stubs/gateway/.
package stubs.gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class Gateway {
    /** Registered names may leave out this prefix, which every API of the app carries. */
    public static final String API_PREFIX = "mtop.wandoujia.cp.server.";
    /** Where seed files are read from (default "stubs", relative to the project directory). */
    public static final String STUBS_DIR_PROPERTY = "stubs.dir";
    /** Base URL of the file server that "/files/..." paths in seeds point to (default: this gateway). */
    public static final String FILES_URL_PROPERTY = "stubs.files.url";

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** APIs that answer a call without a user although it carries NEED-ST. */
    private final Set<String> guestApis = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<GatewayRequest> received = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private volatile Function<String, String> imTokenIssuer = user -> UUID.randomUUID().toString().replace("-", "");
    private final HttpServer server;
    GroupApis groups;
    /** The account the IM notifications come from (the notification centre's conversation). */
    public static final String SYSTEM_ACCOUNT = "10000";
    private volatile ImNotices imNotices;

    private static final AtomicInteger serving = new AtomicInteger();
    private static volatile long lastServed;

    /** True when no call is being served and none ended in the last ms milliseconds (AppDriver waits for this). */
    public static boolean quietFor(long ms) {
        return serving.get() == 0 && System.currentTimeMillis() - lastServed >= ms;
    }

    private Gateway() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gw/", exchange -> {
            serving.incrementAndGet();
            try {
                serve(exchange);
            } finally {
                lastServed = System.currentTimeMillis();
                serving.decrementAndGet();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "gateway");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** Starts a gateway with every API of Apis. */
    public static Gateway start() throws IOException {
        Gateway gateway = new Gateway();
        gateway.server.start();
        Apis.install(gateway);
        return gateway;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void register(String api, Handler handler) {
        handlers.put(fullName(api), handler);
    }

    /** Registers an API that answers a guest (GatewayRequest.userId null) although its calls carry NEED-ST. */
    void registerForGuests(String api, Handler handler) {
        register(api, handler);
        guestApis.add(fullName(api));
    }

    public Handler handler(String api) {
        return handlers.get(fullName(api));
    }

    private static String fullName(String api) {
        return api.startsWith(API_PREFIX) ? api : API_PREFIX + api;
    }

    /** Issues a service-ticket for the user (the login APIs call this). */
    public String openSession(String userId) {
        String ticket = UUID.randomUUID().toString();
        sessions.put(ticket, userId);
        return ticket;
    }

    public void closeSession(String ticket) {
        if (ticket != null) {
            sessions.remove(ticket);
        }
    }

    /**
     * Lets the IM server issue the tokens that im.createToken hands out (e.g. stubs.imserver.ImServer::issueToken), so
     * that it accepts them; by default the gateway makes its own.
     */
    public void setImTokenIssuer(Function<String, String> issuer) {
        imTokenIssuer = issuer;
    }

    /** The IM server's cs/app calls, in-process (e.g. stubs.imserver.ImServer::call). */
    public interface ImCalls {
        Object call(String api, String appUid, Map<String, Object> params);
    }

    /**
     * Links the groups to the IM server: its store gets the seeded groups, and joins, removals, mutes, admins and
     * announcements made here reach it, where the app's IM core reads members and announcements.
     */
    public void setImCalls(ImCalls calls) {
        try {
            groups.linkIm(calls);
        } catch (GatewayError e) {
            throw new IllegalStateException("groups.json names an unknown user", e);
        }
    }

    /** Notifications the IM server sends a user (e.g. stubs.imserver.ImServer::notify). */
    public interface ImNotices {
        void notify(String from, String appUid, String dataType, String data);
    }

    /** Lets the APIs that tell a user something (a friend request) do so through the IM server's notifications. */
    public void setImNotices(ImNotices notices) {
        imNotices = notices;
    }

    /** Sends user appUid an IM notification from the system account, when the IM server is linked. */
    void notifyIm(String appUid, String dataType, JsonObject data) {
        if (imNotices != null) {
            imNotices.notify(SYSTEM_ACCOUNT, appUid, dataType, data.toString());
        }
    }

    String issueImToken(String userId) {
        return imTokenIssuer.apply(userId);
    }

    /** Every call received, in the order in which it was handled (added once its handler is done). */
    public List<GatewayRequest> received() {
        return received;
    }

    /** Reads stubs/gateway/<name>; "/files/..." strings become URLs of the file server. */
    public JsonElement seed(String name) throws IOException {
        File file = new File(new File(System.getProperty(STUBS_DIR_PROPERTY, "stubs"), "gateway"), name);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("\"/files/", "\"" + filesUrl() + "/files/"));
    }

    /** The base URL of the file server. */
    public String filesUrl() {
        return System.getProperty(FILES_URL_PROPERTY, url());
    }

    /**
     * Items [offset, offset + count) of all (a negative count: to the end), as {"content": [...], "nextOffset": n};
     * n is -1 after the last page.
     */
    public static JsonObject page(JsonArray all, int offset, int count) {
        JsonArray content = new JsonArray();
        if (offset < 0) {
            // the nextOffset of the last page: nothing follows it
            offset = all.size();
        }
        int end = count < 0 ? all.size() : Math.min(all.size(), offset + count);
        for (int n = offset; n < end; n++) {
            content.add(all.get(n));
        }
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("nextOffset", end < all.size() ? end : -1);
        return page;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length != 4) {
            reply(exchange, 404, "not an API path");
            return;
        }
        String api = path[2];
        String version = path[3];
        Map<String, String> fields = parseForm(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            fields.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        String ticket = headers.get("service-ticket");

        String code = "SUCCESS";
        String message = "调用成功";
        JsonElement data = new JsonObject();
        GatewayRequest request = null;
        try {
            request = new GatewayRequest(api, version, parseData(fields.get("data")), headers,
                    ticket == null ? null : sessions.get(ticket));
            Handler handler = handlers.get(api);
            if (handler == null) {
                throw GatewayError.unknownApi(api);
            }
            if ("TRUE".equalsIgnoreCase(headers.get("need-st")) && request.userId == null && !guestApis.contains(api)) {
                throw ticket == null ? GatewayError.notLoggedIn() : GatewayError.invalidTicket();
            }
            Object result = handler.handle(request);
            if (result != null) {
                data = gson.toJsonTree(result);
            }
        } catch (GatewayError e) {
            code = e.code;
            message = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = "FAIL_SYS_INTERNAL_ERROR";
            message = e.toString();
        }
        if (request != null) {
            received.add(request);
        }
        JsonObject body = new JsonObject();
        body.addProperty("api", api);
        body.addProperty("v", version);
        JsonArray ret = new JsonArray();
        ret.add(code + "::" + message);
        body.add("ret", ret);
        body.add("data", data);
        reply(exchange, 200, body.toString());
    }

    private static JsonObject parseData(String data) throws GatewayError {
        if (data == null || data.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement parsed = JsonParser.parseString(data);
            if (parsed.isJsonObject()) {
                return parsed.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw GatewayError.invalid("data");
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
