package com.renlaro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud-game SDK's server calls (resource lock/release, event report) through ApiClient, against
 * a server on 127.0.0.1 that the setting cloudgame.api.url points at.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private final AtomicReference<String> path = new AtomicReference<>();
    private final AtomicReference<JSONObject> body = new AtomicReference<>();
    private volatile String answer;
    private final CountDownLatch served = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            body.set(JSON.parseObject(read(exchange.getRequestBody())));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            served.countDown();
        });
        server.start();
        System.setProperty(ApiConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        NetworkManager.getInstance().init(RuntimeEnvironment.getApplication(), "key-1", "secret");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(ApiConfig.SERVER_PROPERTY);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends one call and runs the main looper until its callback has run. */
    private void call(ApiCallback<JSONObject> callback) throws Exception {
        ApiClient.getInstance().withServer(ApiConfig.getInstance().getServer())
                .withPath("/client/1/resource.getLockRes")
                .addParam("gameId", 42)
                .addStringParam("token", null)
                .send(callback);
        assertTrue(served.await(5, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !done[0]) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private final boolean[] done = new boolean[1];

    @Test
    public void aLockRequestPostsItsParametersAndHandsTheDataToOnSuccess() throws Exception {
        answer = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"ip\":\"10.0.0.1\",\"port\":9000}}";
        AtomicReference<JSONObject> data = new AtomicReference<>();
        call(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                data.set(result);
                done[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                done[0] = true;
            }
        });
        assertEquals("/client/1/resource.getLockRes", path.get());
        assertEquals(42, body.get().getIntValue("gameId"));
        assertEquals("a missing string goes as empty", "", body.get().getString("token"));
        assertEquals("key-1", body.get().getString("accessKey"));
        assertEquals("10.0.0.1", data.get().getString("ip"));
        assertEquals(9000, data.get().getIntValue("port"));
    }

    @Test
    public void aServerErrorCodeGoesToOnFailureWithItsMessage() throws Exception {
        answer = "{\"code\":7001,\"msg\":\"no resource\"}";
        AtomicReference<String> failure = new AtomicReference<>();
        AtomicReference<JSONObject> data = new AtomicReference<>();
        call(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                data.set(result);
                done[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                failure.set(errorCode + ":" + errorMessage);
                done[0] = true;
            }
        });
        assertEquals("7001:no resource", failure.get());
        assertNull(data.get());
    }
}
