package cn.gardero.im.channel;

/**
 * One server the channel can connect to: a name, the key the channel logs in with, and host:port.
 * Two connectors are equal when they point at the same host and port.
 */
public class Connector {
    private final String name;
    private final String key;
    private final String host;
    private final int port;

    public Connector(String name, String key, String host, int port) {
        this.name = name;
        this.key = key;
        this.host = host;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * @return "host:port"
     */
    public String getAddress() {
        return getHost() + ":" + getPort();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Connector)) {
            return false;
        }
        Connector other = (Connector) o;
        return getPort() == other.getPort() && String.valueOf(getHost()).equals(String.valueOf(other.getHost()));
    }

    @Override
    public int hashCode() {
        return String.valueOf(getHost()).hashCode() * 31 + getPort();
    }

    @Override
    public String toString() {
        return getName() + "(" + getAddress() + ")";
    }
}
