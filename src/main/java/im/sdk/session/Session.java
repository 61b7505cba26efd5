package im.sdk.session;

import androidx.annotation.Nullable;

import im.kit.callback.ResultCallback;
import im.sdk.ImConfig;
import imsdk.lib.core.client.AuthToken;

/**
 * The signed-in user's IM token. refresh() asks the app's TokenProvider for a token (a new one,
 * or a refreshed one when a token is held); the channel logs in with it and the HTTP client sends
 * it with every call.
 */
public class Session {

    private final ImConfig config;
    private final SessionConfig sessionConfig;
    private volatile AuthToken authToken;

    public Session(ImConfig config, SessionConfig sessionConfig) {
        this.config = config;
        this.sessionConfig = sessionConfig;
    }

    public boolean isValid() {
        AuthToken token = authToken;
        return token != null && token.getToken() != null && token.getExpireAt() > System.currentTimeMillis();
    }

    @Nullable
    public String getToken() {
        AuthToken token = authToken;
        return token != null ? token.getToken() : null;
    }

    public void refresh(final ResultCallback<String> callback) {
        sessionConfig.getTokenProvider().provideToken(config.getDeviceId(), authToken, new ResultCallback<AuthToken>() {
            @Override
            public void onSuccess(AuthToken result) {
                authToken = result;
                callback.onSuccess(result != null ? result.getToken() : null);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * Forgets the token (sign-out), so the next refresh asks for a new one.
     */
    public void clear() {
        authToken = null;
    }
}
