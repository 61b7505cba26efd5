package cn.gardero.im.channel.connection;

/**
 * Parameters of a connection; the plain TCP transport takes none beyond the connector.
 */
public class ConnectionParams {

    public static class Builder {
    }
}
