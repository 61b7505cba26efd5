package im.sdk.session;

import imsdk.lib.core.client.TokenProvider;

/**
 * Where the session gets its token from.
 */
public class SessionConfig {

    private final TokenProvider tokenProvider;

    public SessionConfig(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public TokenProvider getTokenProvider() {
        return tokenProvider;
    }
}
