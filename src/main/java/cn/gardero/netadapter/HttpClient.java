package cn.gardero.netadapter;

import android.os.Handler;
import android.os.Looper;

import cn.gardero.netadapter.host.HostKey;
import im.kit.callback.ResultCallback;
import im.sdk.ImConfig;
import im.sdk.config.HostRegistry;
import im.sdk.session.Session;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the IM SDK's cs/app calls against the API host of the HostRegistry, with the caller's
 * identity in headers (x-app-id, x-user-id, x-device-id, x-token). Calls run on a small pool;
 * callbacks run on the main thread. For a ResultCallback<T>, T is read from the callback's class:
 * ApiResponse gets the whole answer, String the data as text, anything else the data parsed
 * into T by fastjson.
 */
public class HttpClient {
    private static final int TIMEOUT = 15000;
    private static final HttpClient INSTANCE = new HttpClient();

    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "IM-Http");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public <T> void send(ApiRequest request, ResultCallback<T> callback) {
        execute(request, callback);
    }

    public <T> void execute(final ApiRequest request, final ResultCallback<T> callback) {
        final Type type = resultType(callback);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = call(request);
                Object result = null;
                String error = null;
                if (response.isSuccess()) {
                    try {
                        result = convert(response, type);
                    } catch (RuntimeException e) {
                        error = "bad data: " + e.getMessage();
                    }
                }
                final Object value = result;
                final String parseError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (!response.isSuccess()) {
                            callback.onFailure(response.getCode(), response.getMessage());
                        } else if (parseError != null) {
                            callback.onFailure("-2", parseError);
                        } else {
                            callback.onSuccess((T) value);
                        }
                    }
                });
            }
        });
    }

    public void send(ApiRequest request, RequestCallback callback) {
        execute(request, callback);
    }

    public void execute(final ApiRequest request, final RequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = call(request);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                }
            }
        });
    }

    private static Type resultType(Object callback) {
        if (callback != null) {
            for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Type t : c.getGenericInterfaces()) {
                    if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ResultCallback.class) {
                        return ((ParameterizedType) t).getActualTypeArguments()[0];
                    }
                }
            }
        }
        return Object.class;
    }

    private static Object convert(ApiResponse response, Type type) {
        Object data = response.getData();
        if (type == ApiResponse.class) {
            return response;
        }
        if (data == null || type == Object.class || type == Void.class) {
            return type == Void.class ? null : data;
        }
        String text = data instanceof String ? (String) data : JSON.toJSONString(data);
        return type == String.class ? text : JSON.parseObject(text, type);
    }

    private ApiResponse call(ApiRequest request) {
        HostRegistry registry = HostRegistry.getInstance();
        String base = registry.getHost(HostKey.API);
        if (base == null || request.getPath() == null) {
            return new ApiResponse("-1", "no IM API host for " + request.getPath(), null);
        }
        HttpURLConnection connection = null;
        try {
            String path = request.getPath().startsWith("/") ? request.getPath().substring(1) : request.getPath();
            String url = (base.endsWith("/") ? base : base + "/") + path;
            boolean post = request.getMethod() == ApiRequest.METHOD_POST;
            if (!post) {
                url += "?" + query(request.getParams());
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(request.getCacheMode() != 0);
            connection.setRequestMethod(post ? "POST" : "GET");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (request.getModule() != null) {
                connection.setRequestProperty("x-module", request.getModule());
            }
            ImConfig config = registry.getConfig();
            if (config != null) {
                setHeader(connection, "x-app-id", config.getAppId());
                setHeader(connection, "x-user-id", config.getUserId());
                setHeader(connection, "x-device-id", config.getDeviceId());
                Session session = config.getSession();
                setHeader(connection, "x-token", session != null ? session.getToken() : null);
            }
            if (post) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.getParams().toJSONString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in != null ? read(in) : "";
            if (status >= 400 && !body.startsWith("{")) {
                return new ApiResponse(String.valueOf(status), "HTTP " + status, null);
            }
            return ApiResponse.parse(body);
        } catch (IOException | RuntimeException e) {
            return new ApiResponse("-1", e.toString(), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void setHeader(HttpURLConnection connection, String name, String value) {
        if (value != null) {
            connection.setRequestProperty(name, value);
        }
    }

    private static String query(Map<String, Object> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
