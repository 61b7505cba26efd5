// Stand-in for the MTOP SDK's request builder. syncRequest() sends the request through the ANet interceptor chain
// (a.a.o.c_2) to <mtop.gateway.url>/gw/<api>/<version>/ : GET with every field in the query, or POST with the query
// parameters in the URL and the fields (data, needEcode, needSession, and the options set here) as a form body.
// The reply {"api", "v", "ret": ["CODE::message"], "data": {...}} becomes the MtopResponse.
package mtopsdk.mtop.intf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import a.a.o.a_2;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.f_2;
import mtopsdk.mtop.common.h_2;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;

public class MtopBuilder {
    public static final String NETWORK_ERROR = "FAIL_SYS_NETWORK_ERROR";

    protected final Mtop mtop;
    protected final MtopRequest request;
    private final Map<String, String> options = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private MethodEnum method = MethodEnum.GET;
    private int connectTimeout = 10000;
    private int socketTimeout = 15000;
    private int retryTimes;
    private int retryCount;
    private int maxRetries = Integer.MAX_VALUE;
    private boolean useCache;
    private h_2 listener;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        if (ttid != null) {
            options.put("ttid", ttid);
        }
    }

    public MtopBuilder setCustomDomain(String domain) {
        options.put("domain", domain);
        return this;
    }

    public MtopBuilder i(String host) {
        options.put("host", host);
        return this;
    }

    public MtopBuilder a(JsonTypeEnum jsonType) {
        options.put("type", jsonType.name());
        return this;
    }

    public MtopBuilder a(ProtocolEnum protocol) {
        options.put("protocol", protocol.name());
        return this;
    }

    /** Times a call is sent again after a network failure. */
    public MtopBuilder c(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    /** Retries already spent. */
    public MtopBuilder d(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /** Upper bound of retryTimes. */
    public MtopBuilder a(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public MtopBuilder j() {
        request.setNeedSession(true);
        return this;
    }

    public MtopBuilder k() {
        request.setNeedEcode(true);
        return this;
    }

    public MtopBuilder l() {
        useCache = true;
        return this;
    }

    public MtopBuilder a(HashMap<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public MtopBuilder a(String key, String value) {
        queryParams.put(key, value);
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        this.socketTimeout = timeout;
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public MtopBuilder a(h_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Sends the call on the instance's executor; a finish listener (common.d_2.b_2) gets the result unless the call is cancelled. */
    public ApiID a() {
        return new ApiID(mtop.executor.submit(() -> {
            MtopResponse response = syncRequest();
            if (!Thread.currentThread().isInterrupted() && listener instanceof mtopsdk.mtop.common.d_2.b_2) {
                ((mtopsdk.mtop.common.d_2.b_2) listener).onFinished(new f_2(response), null);
            }
        }));
    }

    public MtopResponse syncRequest() {
        String cacheKey = request.getApiName() + '/' + request.getVersion() + '/' + request.getData();
        MtopResponse cached = useCache ? mtop.cache.get(cacheKey) : null;
        if (cached != null) {
            return cached;
        }
        MtopResponse response = send();
        for (int n = retryCount; NETWORK_ERROR.equals(response.getRetCode()) && n < Math.min(retryTimes, maxRetries); n++) {
            response = send();
        }
        if (useCache && response.isApiSuccess()) {
            mtop.cache.put(cacheKey, response);
        }
        return response;
    }

    private MtopResponse send() {
        long start = System.currentTimeMillis();
        String gateway = mtop.gatewayUrl();
        if (gateway == null || gateway.isEmpty()) {
            return failure(NETWORK_ERROR, Mtop.GATEWAY_URL_PROPERTY + " is not set", start);
        }
        Map<String, String> fields = new LinkedHashMap<>(options);
        fields.put("env", mtop.envMode.name());
        fields.put("data", request.getData());
        fields.put("needEcode", String.valueOf(request.isNeedEcode()));
        fields.put("needSession", String.valueOf(request.isNeedSession()));
        String url = gateway + "/gw/" + request.getApiName() + '/' + request.getVersion() + '/';
        String query = encode(queryParams);
        anet.channel.request.c_2.b_2 builder;
        if (method == MethodEnum.POST) {
            builder = new anet.channel.request.c_2.b_2(query.isEmpty() ? url : url + '?' + query)
                    .method("POST", encode(fields).getBytes(StandardCharsets.UTF_8))
                    .a("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        } else {
            fields.putAll(queryParams);
            builder = new anet.channel.request.c_2.b_2(url + '?' + encode(fields)).method("GET", null);
        }
        builder.timeouts(connectTimeout, socketTimeout);
        builder.a("x-app-ver", d_2.APP_VERSION.get(mtop.instanceId));
        Integer appKeyIndex = d_2.APP_KEY_INDEX.get(mtop.instanceId);
        builder.a("x-appkey", appKeyIndex == null ? null : String.valueOf(appKeyIndex));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.a(header.getKey(), header.getValue());
        }
        a_2 reply = a.a.o.c_2.send(builder.a());
        if (reply.getError() != null) {
            return failure(NETWORK_ERROR, reply.getError(), start);
        }
        if (reply.getStatus() != 200) {
            return failure("FAIL_SYS_HTTP_" + reply.getStatus(), new String(reply.getBody(), StandardCharsets.UTF_8), start);
        }
        try {
            JsonObject body = JsonParser.parseString(new String(reply.getBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray ret = body.getAsJsonArray("ret");
            String[] codeAndMessage = ret == null || ret.size() == 0 ? new String[]{""} : ret.get(0).getAsString().split("::", 2);
            JsonElement data = body.get("data");
            return new MtopResponse(request.getApiName(), codeAndMessage[0], codeAndMessage.length > 1 ? codeAndMessage[1] : "",
                    data != null && data.isJsonObject() ? data.toString() : null, new mtopsdk.mtop.util.d_2(System.currentTimeMillis() - start));
        } catch (RuntimeException e) {
            return failure("FAIL_SYS_BAD_REPLY", e.toString(), start);
        }
    }

    private MtopResponse failure(String code, String message, long start) {
        return new MtopResponse(request.getApiName(), code, message, null, new mtopsdk.mtop.util.d_2(System.currentTimeMillis() - start));
    }

    private static String encode(Map<String, String> fields) {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getValue() == null) {
                    continue;
                }
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
