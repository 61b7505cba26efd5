package com.renlaro.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the cloud-game server: a JSON POST of the parameters (with the caller's access key) to
 * server + path, answered with {"code": 0, "msg": ..., "data": {...}}. Code 0 hands data to
 * onSuccess; any other code, a bad answer or a network failure (code -1) goes to onFailure.
 */
public final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    private static final int TIMEOUT_MS = 15000;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public Request withServer(String server) {
        return new Request(server);
    }

    public final class Request {
        private final String server;
        private String path = "";
        private final Map<String, Object> params = new LinkedHashMap<>();

        private Request(String server) {
            this.server = server;
        }

        public Request withPath(String path) {
            this.path = path;
            return this;
        }

        public Request addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Request addStringParam(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        public void send(final ApiCallback<JSONObject> callback) {
            params.put("accessKey", NetworkManager.getInstance().getAccessKey());
            final String body = JSON.toJSONString(params);
            executor.execute(() -> {
                int code;
                String msg;
                JSONObject data = null;
                try {
                    JSONObject answer = JSON.parseObject(post(server + path, body));
                    code = answer.getIntValue("code");
                    msg = answer.getString("msg");
                    data = answer.getJSONObject("data");
                } catch (Exception e) {
                    code = -1;
                    msg = String.valueOf(e.getMessage());
                }
                final int resultCode = code;
                final String resultMsg = msg;
                final JSONObject resultData = data != null ? data : new JSONObject();
                mainHandler.post(() -> {
                    if (resultCode == 0) {
                        callback.onSuccess(resultData);
                    } else {
                        callback.onFailure(resultCode, resultMsg);
                    }
                });
            });
        }
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
