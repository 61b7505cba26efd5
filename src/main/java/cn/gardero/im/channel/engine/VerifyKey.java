package cn.gardero.im.channel.engine;

import cn.gardero.im.channel.Connector;

/**
 * Body of the login packet (type 1): the token the server checks. Made from a connector, it reads
 * the connector's key each time login is sent, so a refreshed token is used on the next login.
 */
public class VerifyKey {
    private final String key;
    private final Connector connector;

    public VerifyKey(String key) {
        this.key = key;
        this.connector = null;
    }

    public VerifyKey(Connector connector) {
        this.key = null;
        this.connector = connector;
    }

    public String getKey() {
        return connector != null ? connector.getKey() : key;
    }

    @Override
    public String toString() {
        return "VerifyKey{" + (getKey() != null ? "set" : "missing") + "}";
    }
}
