package im.sdk;

import android.content.Context;

import cn.gardero.netadapter.host.NGEnv;
import im.kit.callback.ResultCallback;
import im.sdk.module.MessageHandler;
import im.sdk.session.Session;
import im.sdk.session.SessionConfig;
import im.sdk.storage.StorageManager;
import imsdk.lib.core.client.AuthToken;

/**
 * A second SDK config in the same process (ChatManager's is a single one): a user signed in
 * with the given token, for a test's peer client.
 */
public final class TestConfigs {

    private TestConfigs() {
    }

    public static ImConfig signedIn(Context context, String appId, String userId, final String token) {
        ImConfig config = new ImConfig();
        config.setContext(context);
        config.setAppId(appId);
        config.setEnv(NGEnv.ONLINE);
        config.setHandler(new MessageHandler());
        config.setSession(new Session(config, new SessionConfig(
                (deviceId, old, callback) -> callback.onSuccess(new AuthToken(token, Long.MAX_VALUE)))));
        config.setManager(new StorageManager(config));
        config.updateUserId(userId);
        config.getSession().refresh(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String code, String message) {
                throw new IllegalStateException(message);
            }
        });
        return config;
    }
}
