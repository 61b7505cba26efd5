package imsdk.lib.core.client;

/**
 * An IM token and the time (epoch ms) it expires at.
 */
public class AuthToken {

    private final String token;
    private final long expireAt;

    public AuthToken(String token, long expireAt) {
        this.token = token;
        this.expireAt = expireAt;
    }

    public String getToken() {
        return token;
    }

    public long getExpireAt() {
        return expireAt;
    }
}
