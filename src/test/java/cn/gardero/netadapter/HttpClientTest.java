package cn.gardero.netadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.gardero.netadapter.host.HostKey;
import cn.gardero.netadapter.host.NGEnv;
import im.kit.callback.ResultCallback;
import im.sdk.config.HostRegistry;
import imsdk.lib.core.client.ChatConfig;
import imsdk.lib.core.client.ChatManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubs.imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    /**
     * res/xml/im_host_config names no address of its own: with its properties unset the IM hosts
     * stay unknown, and a cs/app call fails without being sent anywhere.
     */
    @Test
    public void withoutTheHostSettingNoCallIsMade() throws Exception {
        System.clearProperty(ImServer.API_PROPERTY);
        System.clearProperty(ImServer.CHANNEL_PROPERTY);
        ChatManager.getInstance().init(ChatConfig.create().context(RuntimeEnvironment.getApplication())
                .deviceId("device-a").env(NGEnv.ONLINE).appId("app"));
        assertNull(HostRegistry.getInstance().getHost(HostKey.API));
        assertNull(HostRegistry.getInstance().getHost(HostKey.CHANNEL));

        final AtomicReference<String> failure = new AtomicReference<>();
        HttpClient.getInstance().send(new ApiRequest("cs/app/group.get").put("groupId", 10001L), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                failure.set("answered");
            }

            @Override
            public void onFailure(String code, String message) {
                failure.set(code);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (failure.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("-1", failure.get());
    }
}
